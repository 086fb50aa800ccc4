/*
 * Shows the words that can be built from a letter pool passed in the launching intent, and lets
 * the user narrow them by setting each letter's state in a grid. onCreate reads the language,
 * options and letters from the intent, binds the word list and letter grid to their adapters,
 * restores saved letter states and hands the selection and letters to the view model. The view
 * model reports progress and a finished word list through observers, and onFilterFinished turns
 * the grid states into per-letter-id flags for the words adapter. Clicks and long clicks on the
 * grid change letter states and resend the selection.
 */
package de.fenverio.wordmix.possiblewords

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemLongClickListener
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.extensions.openURL
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.possiblewords.databinding.PossibleWordsActivityBinding
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import de.fenverio.wordmix.utils.getItems

@AndroidEntryPoint
class PossibleWordsActivity : Hilt_PossibleWordsActivity(), OnItemClickListener,
    OnItemLongClickListener {
    private lateinit var language: Language
    private lateinit var letters: LetterPool
    private lateinit var wordsAdapter: PossibleWordsAdapter
    private lateinit var lettersAdapter: LettersAdapter

    private val viewModel: PossibleWordsViewModel by viewModels()
    private val binding by lazy { PossibleWordsActivityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        // A missing extra gives options built from 0.
        val languageOptions = LanguageOptions(intent.getLongExtra("languageOptions", 0))

        // Fails at once if the letters extra is absent or is not a LetterPool.
        letters = checkNotNull(intent.getParcelableExtra<Parcelable>("letters") as? LetterPool)
        language =
            Language.from(intent.getSerializableExtra("language") as LanguageTypes, languageOptions)
        binding.listView.onItemClickListener = this

        wordsAdapter = PossibleWordsAdapter(this, language, letters)
        binding.listView.adapter = wordsAdapter

        lettersAdapter = LettersAdapter(this, language, letters)
        binding.lettersGrid.apply {
            adapter = lettersAdapter
            onItemClickListener = this@PossibleWordsActivity
            onItemLongClickListener = this@PossibleWordsActivity
        }

        // States are restored by position and ordinal, so the grid must list letters in the same
        // order as when they were saved.
        savedInstanceState?.getIntArray("states")?.let { states ->
            for (i in states.indices) {
                (lettersAdapter.getItem(i))?.state = LetterState.State.values()[states[i]]
            }
            lettersAdapter.notifyDataSetChanged()
        }

        // The restored selection is sent before the letters themselves are handed over at the end
        // of onCreate.
        viewModel.setLetterSelection(lettersAdapter.getItems())
        // A null progress means no filter is running, so the bar is hidden.
        viewModel.filterProgress.observe(this) { progress ->
            if (progress != null) {
                binding.progressBar.visibility = View.VISIBLE
                binding.progressBar.progress = progress
            } else {
                binding.progressBar.visibility = View.INVISIBLE
            }
        }
        viewModel.possibleWords.observe(this) { words ->
            onFilterFinished(words)
        }

        viewModel.setLetters(letters, language)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A position with no item is saved as ordinal 0, which comes back as the first State value
        // on restore.
        val states = IntArray(lettersAdapter.count) {
            val state = lettersAdapter.getItem(it)
            state?.state?.ordinal ?: 0
        }

        outState.putIntArray("states", states)

        super.onSaveInstanceState(outState)
    }

    private fun onFilterFinished(words: List<PossibleWord>) {
        // The view model must have filter results set by the time it emits a word list, or this
        // throws.
        val filterResults = requireNotNull(viewModel.filterResults)

        binding.progressBar.visibility = View.INVISIBLE
        Log.d(tag, String.format("%d words returned", words.size))

        // Both arrays are indexed by letter id, so every id must be below letters.size.
        val mandatoryLetterIds = BooleanArray(letters.size)
        val allowedLetterIds = BooleanArray(letters.size)
        for (ls in lettersAdapter.getItems()) {
            // Mandatory letters also count as allowed; any state not named here leaves both flags
            // false.
            when (ls.state) {
                LetterState.State.Mandatory -> {
                    mandatoryLetterIds[ls.letter.id] = true
                    allowedLetterIds[ls.letter.id] = true
                }
                LetterState.State.Available -> allowedLetterIds[ls.letter.id] = true
                LetterState.State.Disabled -> allowedLetterIds[ls.letter.id] = false
                else -> {}
            }
        }

        wordsAdapter.setLetters(filterResults, words, allowedLetterIds, mandatoryLetterIds)
        // The count picks the plural form, e.g. 1 gives the singular form of highscore_words.
        binding.count.text =
            resources.getQuantityString(R.plurals.highscore_words, words.size, words.size)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both the word list and the letter grid share this listener, and the parent view's id decides
     * which one was tapped.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        when (parent.id) {
            R.id.listView -> {
                val word = wordsAdapter.getItem(position)
                // Opens a URL built by the language for the tapped word.
                language.openURL(this, word.toString())
            }
            R.id.lettersGrid -> {
                val state = lettersAdapter.getItem(position)
                // A short tap changes the letter's state through toggle, then the grid is redrawn
                // and the new selection goes to the view model.
                state?.toggle()
                lettersAdapter.notifyDataSetChanged()

                viewModel.setLetterSelection(lettersAdapter.getItems())
            }
        }
    }

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        l: Long
    ): Boolean {
        // Returns false when no item exists at this position, so the long click is not consumed.
        val state = lettersAdapter.getItem(position) ?: return false

        // A long click swaps Mandatory and Disabled; any other state, such as Available, becomes
        // Disabled, so a second long click on it makes it Mandatory.
        state.state = when (state.state) {
            LetterState.State.Mandatory -> LetterState.State.Disabled
            LetterState.State.Disabled -> LetterState.State.Mandatory
            else -> LetterState.State.Disabled
        }
        lettersAdapter.notifyDataSetChanged()

        viewModel.setLetterSelection(lettersAdapter.getItems())
        return true
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val tag = PossibleWordsActivity::class.java.simpleName
    }
}
