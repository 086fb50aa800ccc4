/*
 * Shows the words that can be built from a letter pool handed over in the intent, and lets the
 * user set each letter to available, mandatory or disabled. onCreate reads the pool, language and
 * option bits, connects the letter grid and word list to their adapters, restores saved letter
 * states, then gives the view model the current selection and the letters. The view model's
 * progress and word LiveData drive the progress bar and onFilterFinished, which rebuilds
 * per-letter flags from the grid for the word adapter. Taps on the grid change letter states and
 * resend the whole selection.
 */
package de.fenverio.wordmix.solver.activity

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import de.fenverio.wordmix.R
import de.fenverio.wordmix.databinding.PossibleWordsActivityBinding
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import de.fenverio.wordmix.utils.getItems

class PossibleWordsActivity : AppCompatActivity(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private val binding by lazy { PossibleWordsActivityBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<PossibleWordsViewModel>()

    private lateinit var wordsAdapter: PossibleWordsAdapter
    private lateinit var lettersAdapter: LettersAdapter
    private lateinit var language: Language
    private lateinit var letters: LetterPool

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Throws when the extra is absent or is not a LetterPool, so the activity cannot start
        // without letters.
        letters = checkNotNull(intent.getParcelableExtra<Parcelable>("letters") as? LetterPool)
        // A missing language extra makes this non-null cast throw.
        language = Language.from(intent.getSerializableExtra("language") as LanguageType)
        // Without the extra the options value is 0.
        val options = intent.getLongExtra("languageOptions", 0)
        language.options = LanguageOptions(options)

        binding.listView.onItemClickListener = this
        wordsAdapter = PossibleWordsAdapter(this, language, letters)
        binding.listView.adapter = wordsAdapter

        lettersAdapter = LettersAdapter(this, language, letters)
        binding.lettersGrid.adapter = lettersAdapter
        binding.lettersGrid.onItemClickListener = this
        binding.lettersGrid.onItemLongClickListener = this

        // States are restored by grid position, matching the order written in onSaveInstanceState,
        // and each saved int is a State ordinal.
        savedInstanceState?.getIntArray("states")?.let {
            array ->
                for ((i, value) in array.withIndex()) {
                    lettersAdapter.getItem(i)?.state = LetterState.State.entries[value]
                }
                lettersAdapter.notifyDataSetChanged()
        }

        // The selection is sent before the observers and before setLetters, so the view model
        // already holds it when the letters arrive.
        viewModel.setLetterSelection(lettersAdapter.getItems())
        viewModel.filterProgress.observe(this) {
            progress ->
                if (progress != null) {
                    binding.progressBar.isVisible = true
                    binding.progressBar.progress = progress
                } else {
                    binding.progressBar.isInvisible = true
                }
        }
        viewModel.possibleWords.observe(this) {
            list ->
                onFilterFinished(list)
        }

        // Called last, after the selection and both observers are in place.
        viewModel.setLetters(letters, language)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val array = IntArray(lettersAdapter.count)
        for (i in 0 until lettersAdapter.count) {
            // A missing item is saved as ordinal 0, which restores as the first State entry.
            array[i] = lettersAdapter.getItem(i)?.state?.ordinal ?: 0
        }
        outState.putIntArray("states", array)
        super.onSaveInstanceState(outState)
    }

    private fun onFilterFinished(list: List<PossibleWord>) {
        // Throws if the view model publishes words without having filter results.
        val filterResults = requireNotNull(viewModel.filterResults)

        binding.progressBar.isInvisible = true
        val textView = findViewById<TextView>(R.id.textViewTitle)

        val s = String.format("%d words returned", list.size)
        Log.d(tag, s)

        // Both arrays are indexed by letter id, so every id must lie in 0 until letters.size.
        val mandatory = BooleanArray(letters.size)
        val available = BooleanArray(letters.size)

        for (letterState in lettersAdapter.getItems()) {
            when (letterState.state) {
                // A mandatory letter also counts as available, so the adapter may use it when
                // building a word.
                LetterState.State.Mandatory -> {
                    mandatory[letterState.letter.id] = true
                    available[letterState.letter.id] = true
                }
                LetterState.State.Available -> available[letterState.letter.id] = true
                LetterState.State.Disabled -> available[letterState.letter.id] = false
                else -> {}
            }
        }

        wordsAdapter.setLetters(filterResults, list, available, mandatory)

        // The count is passed twice: once to pick the plural form and once as the format argument.
        textView.text = resources.getQuantityString(R.plurals.highscore_words, list.size, list.size)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (parent.id) {
            // Looks up the tapped word through the language, using its string form.
            R.id.listView -> language.openURL(this, wordsAdapter.getItem(position).toString())
            R.id.lettersGrid -> {
                // The view is refreshed and the whole selection is resent so the view model works
                // from the new state.
                lettersAdapter.getItem(position)?.toggle()
                lettersAdapter.notifyDataSetChanged()
                viewModel.setLetterSelection(lettersAdapter.getItems())
            }
        }
    }

    /**
     * A long press moves Available or Mandatory to Disabled, and Disabled to Mandatory; returning
     * true consumes the press so onItemClick does not also fire.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
        // Returning false leaves the long press unhandled when there is no item at that position.
        val item = lettersAdapter.getItem(position) ?: return false

        val newState = when (item.state) {
            LetterState.State.Available -> LetterState.State.Disabled
            LetterState.State.Mandatory -> LetterState.State.Disabled
            LetterState.State.Disabled -> LetterState.State.Mandatory
        }
        item.state = newState
        lettersAdapter.notifyDataSetChanged()
        viewModel.setLetterSelection(lettersAdapter.getItems())

        return true
    }

    companion object {
        private val tag = PossibleWordsActivity::class.java.simpleName
    }
}
