/*
 * Shows the word results held by a ResultsViewModel shared with the hosting activity: a list whose
 * taps open a dictionary lookup, a legend shown only when the model reports distinct words, a
 * button that opens the possible-words screen and logs an analytics event, and an options menu to
 * open a word list or share a text summary. The view model is created lazily on first access, and
 * its factory needs the injected dao and ranksManager, so it must not be read before Hilt has
 * injected the fragment.
 */
package de.fenverio.ui.results

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.ResultsWordsLayoutBinding
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.navigation.Navigation
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.extensions.formatWordForDictionary
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.extensions.openURL
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.ranks.RanksManager
import javax.inject.Inject

@AndroidEntryPoint
class ResultsWordsFragment: Hilt_ResultsWordsFragment(), AdapterView.OnItemClickListener {
    // shared with the hosting activity
    private val viewModel: ResultsViewModel by viewModels(ownerProducer = this::requireActivity) {
        // This factory runs only when the activity's store holds no ResultsViewModel yet; later
        // accesses from this or any other fragment of the same activity reuse the stored instance.
        ResultsViewModel.Factory(this, dao, ranksManager)
    }

    @Inject
    lateinit var dao: HighScoreDao
    @Inject
    lateinit var ranksManager: RanksManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var navigation: Navigation

    /**
     * This is read through the view model on every use, so touching it also triggers the view
     * model's creation.
     */
    private val language get() = viewModel.language

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the list and share items never
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.list_of_words -> {
                // wordListIntent can return null, in which case nothing is started but the item
                // still counts as handled.
                navigation.wordListIntent(language.type,
                        viewModel.words.map { language.formatWordForDisplay(it) }.toTypedArray())?.let { startActivity(it) }
                return true
            }
            R.id.share -> {
                // The share text comes from the view model and is offered through a system chooser
                // titled with the share string.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.putExtra(Intent.EXTRA_TEXT, viewModel.getShareString())
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
                return true
            }
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.results_words_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This binds to the view already inflated in onCreateView rather than inflating again.
        val binding = ResultsWordsLayoutBinding.bind(view)

        // GONE removes the legend from the layout entirely when there are no distinct words.
        binding.linearLayoutLegend.visibility = if (viewModel.hasDistinct) View.VISIBLE else View.GONE

        with(binding.resultsWordList) {
            adapter = ResultsWordsAdapter(requireContext(), viewModel)
            onItemClickListener = this@ResultsWordsFragment
        }

        binding.showPossibleWords.setOnClickListener {
            val intent = navigation.possibleWordsIntent(viewModel.letters, language)
            startActivity(intent)
            val bundle = Bundle()
            // The event records the number of letters and the language's short name.
            bundle.putInt("letters", viewModel.letters.size)
            bundle.putString("language", language.type.shortName)
            analytics.logEvent("show_possible_words", bundle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.results_words_optionsmenu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onItemClick(adapter: AdapterView<*>, view: View, position: Int, id: Long) {
        // Rows the adapter reports with a negative id are skipped before the cast to Word.
        if (id < 0) return
        val entry = adapter.getItemAtPosition(position) as Word
        // The word is first formatted for the dictionary, then the language opens its URL for it.
        language.openURL(requireContext(), language.formatWordForDictionary(entry))
    }
}
