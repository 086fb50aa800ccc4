/*
 * Shows the solver's result words in a list and handles what the user does with them. The view
 * model is obtained with the host activity as its owner, so it is shared with other fragments of
 * that activity that request it the same way, and the language is read through it on each access.
 * onViewCreated binds the list adapter to that view model. It also sets up the button that opens
 * the possible-words screen. Row taps open a dictionary lookup, and the menu offers sharing the
 * results as text or opening them in the word-list screen.
 */
package de.fenverio.wordmix.results

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.solver.activity.PossibleWordsActivity
import de.fenverio.wordmix.utils.getAnalytics
import de.fenverio.wordmix.wordlist.WordListActivity

class ResultsWordsFragment : Fragment(), AdapterView.OnItemClickListener {

    /**
     * The owner producer returns the activity, so the instance outlives this fragment's view; the
     * factory receives this fragment.
     */
    private val viewModel by viewModels<ResultsViewModel>({ requireActivity() }) { ResultsViewModel.Factory(this) }

    private val language: Language
        get() = viewModel.language

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.results_words_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val legend = view.findViewById<LinearLayout>(R.id.linearLayoutLegend)
        // GONE rather than INVISIBLE, so the legend takes no layout space when the view model has
        // no distinct entries.
        legend.visibility = if (viewModel.hasDistinct) View.VISIBLE else View.GONE

        val adapter = ResultsWordsAdapter(requireContext(), viewModel)
        view.findViewById<ListView>(R.id.results_word_list).apply {
            this.adapter = adapter
            // Row clicks are routed to this fragment's onItemClick.
            onItemClickListener = this@ResultsWordsFragment
        }

        view.findViewById<Button>(R.id.showPossibleWords).setOnClickListener {
            val intent = Intent(activity, PossibleWordsActivity::class.java)
            // The receiving activity gets only plain extras: the letters, the language type and
            // the options packed into a long by asLongValue. It does not get the Language object
            // itself.
            intent.putExtra("letters", viewModel.letters)
            intent.putExtra("language", language.type)
            intent.putExtra("languageOptions", language.options.asLongValue)
            startActivity(intent)

            // The analytics event records only the number of letters and the language's short
            // name, after the activity has been started.
            getAnalytics().logEvent("show_possible_words", Bundle().apply {
                putInt("letters", viewModel.letters.size)
                putString("language", language.shortName)
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(adapter: AdapterView<*>, view: View, position: Int, id: Long) {
        if (id < 0) // empty view
            return
        // Only rows with a non-negative id reach this cast. The word is formatted for the
        // dictionary before Language opens the lookup.
        val word = adapter.getItemAtPosition(position) as Word
        // open dictionary
        language.openURL(requireContext(), language.formatWordForDictionary(word))
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.results_words_optionsmenu, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuShare -> {
                val share = Intent(Intent.ACTION_SEND)
                share.putExtra(Intent.EXTRA_TEXT, viewModel.shareString)
                share.type = "text/plain"
                // Wrapping the intent in a chooser shows the app picker, titled with the share
                // string, on every share.
                startActivity(Intent.createChooser(share, getString(R.string.share)))
                true
            }
            R.id.results_menu_word_list -> {
                // The words are converted to display strings and sent as an array. The list screen
                // therefore receives text, not Word objects.
                val strings = viewModel.words.map { language.formatWordForDisplay(it) }
                val intent = Intent(activity, WordListActivity::class.java)
                intent.putExtra("language", language.type)
                intent.putExtra("words", strings.toTypedArray())
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
