/*
 * Shows a list of high scores in a RecyclerView, lets the user filter it by language and number of
 * letters, and pick a sort order. Each spinner or list choice is written into the view model, and
 * the view model's data LiveData feeds the adapter in return. onCreate reads the arguments: the
 * language to filter by, and an optional letter pool from which the valid words just played are
 * gathered for the word list menu entry. The layout is single-pane or two-pane, and onViewCreated
 * reads its views from whichever binding onCreateView inflated. Those bindings live only from
 * onCreateView to onDestroyView.
 */
package de.fenverio.highscore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.highscore.HighScoreFragmentViewModel.LetterFilterChoices
import de.fenverio.highscore.databinding.HighscoreFragmentBinding
import de.fenverio.highscore.databinding.HighscoreFragmentTwopaneBinding
import de.fenverio.highscore.detail.DetailDialog
import de.fenverio.wordmix.base.navigation.Navigation
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.LanguageTypes.ALL
import de.fenverio.wordmix.language.LanguageTypes.UNDEFINED
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.model.LetterPool
import javax.inject.Inject

@AndroidEntryPoint
class HighScoreFragment : Hilt_HighScoreFragment() {

    @Inject
    lateinit var navigation: Navigation
    /**
     * When true, onCreateView inflates the single-pane layout even on wide screens; it survives
     * recreation through the "single" key of the saved state.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var forceSingle: Boolean = false
    /**
     * Decides, in onCreate, whether the options menu is enabled; it survives recreation through
     * the "options" key of the saved state.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var hasOptions: Boolean = true
    private val viewModel: HighScoreFragmentViewModel by viewModels()
    /**
     * Set in onViewCreated from the "highscore_id" argument, or -1 without it; it is handed to the
     * adapter and used to find the entry to scroll to.
     */
    private var highscoreId: Long = 0L
    /**
     * Filled once in onCreate from the letter pool and passed to the word list screen from the
     * options menu.
     */
    private val newlyPlayedWords = ArrayList<String>()
    private lateinit var adapter: HighScoreAdapter
    /**
     * onCreateView sets one of these two bindings, and onDestroyView clears both.
     */
    private var singleBinding: HighscoreFragmentBinding? = null
    private var twoBinding: HighscoreFragmentTwopaneBinding? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var languageSpinner: Spinner
    private lateinit var lettersSpinner: Spinner

    /**
     * The titles and the types come from the same list in the same order, so the spinner position
     * maps straight back through languages[item].
     */
    private fun initialiseLanguageSpinner(spinner: Spinner) {
        val context = requireContext()
        val languages = LanguageTypes.getTypesForSelection(context, true, true)
        val titles = languages.map { it.getFullName(context) }.toTypedArray()
        val selection = languages.indexOf(viewModel.filterLanguage)

        spinner.adapter = LanguageAdapter(context, titles, languages.toTypedArray())
        spinner.setSelection(selection)
        spinner.setPromptId(R.string.filter_highscore_language)
        spinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(myadapter: AdapterView<*>, view: View?, item: Int, l: Long) {
                viewModel.filterLanguage = languages[item]
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {
                // With no selection, the language filter falls back to ALL.
                viewModel.filterLanguage = ALL
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ranklist -> {
                startActivity(navigation.rankListIntent())
            }
            R.id.list_of_words -> {
                val words = newlyPlayedWords.toTypedArray()
                // wordListIntent may return null, and then nothing is started.
                navigation.wordListIntent(viewModel.filterLanguage, words)?.let { startActivity(it) }
            }
            R.id.clear -> {
                // The high scores are cleared only from the OK button; Cancel just closes the
                // dialog.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.clear_highscores_question)
                    .setTitle(R.string.clear_highscores)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        viewModel.clearHighScores()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the three handled ids as consumed; any other id goes to the
        // superclass.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With useDictionary false the language is UNDEFINED whatever the "language" argument
        // holds; a missing or non-LanguageTypes value, or no arguments at all, gives ALL.
        val languageType = arguments?.let {
            if (!it.getBoolean("useDictionary", true)) {
                UNDEFINED
            } else {
                it.getSerializable("language") as? LanguageTypes ?: ALL
            }
        } ?: ALL

        arguments?.getParcelable<LetterPool>("letters")?.let { pool ->
            val options = LanguageOptions(arguments?.getLong("languageOptions", 0) ?: 0)
            val language = Language.from(languageType, options)

            // collect every valid word that starts at a letter of the pool
            pool
                .forEach { letter ->
                    if (letter.left == null) {
                        letter.horizontalWord.let { word ->
                            if (word.isWord && word.status == WordStatus.WORD_IS_VALID) {
                                newlyPlayedWords.add(language.formatWordForDisplay(word))
                            }
                        }
                    }
                    // This check is separate from the horizontal one, so a single letter can add
                    // both a horizontal and a vertical word.
                    if (letter.top == null) {
                        letter.verticalWord.let { word ->
                            if (word.isWord && word.status == WordStatus.WORD_IS_VALID) {
                                newlyPlayedWords.add(language.formatWordForDisplay(word))
                            }
                        }
                    }
                }
        }

        // The view model outlives a configuration change, so the argument language is applied only
        // on first creation and does not overwrite a filter the user has since chosen.
        if (savedInstanceState != null) {
            forceSingle = savedInstanceState.getBoolean("single", false)
            hasOptions = savedInstanceState.getBoolean("options", true)
        } else {
            viewModel.filterLanguage = languageType
        }
        // This runs after hasOptions is restored, so the restored value decides whether the menu
        // is shown.
        setHasOptionsMenu(hasOptions)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("single", forceSingle)
        outState.putBoolean("options", hasOptions)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With smallestScreenWidthDp 599 the single pane is used; with 600 the two-pane layout is
        // used, unless forceSingle is set.
        return if (forceSingle || resources.configuration.smallestScreenWidthDp < 600) {
            singleBinding = HighscoreFragmentBinding.inflate(inflater, container, false)
            singleBinding!!.root
        } else {
            twoBinding = HighscoreFragmentTwopaneBinding.inflate(inflater, container, false)
            twoBinding!!.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        singleBinding = null
        twoBinding = null
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        // The !! throws if neither binding was inflated.
        recyclerView = (singleBinding?.listView ?: twoBinding?.listView)!!
        languageSpinner = (singleBinding?.languageSpinner ?: twoBinding?.languageSpinner)!!
        lettersSpinner = (singleBinding?.lettersSpinner ?: twoBinding?.lettersSpinner)!!

        highscoreId = arguments?.getLong("highscore_id", -1) ?: -1

        // The adapter is also kept in the field because dataChanged needs it later.
        val adapter = HighScoreAdapter(highscoreId, ::onItemClick).also {
            this.adapter = it
        }

        recyclerView.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }

        lettersSpinner.setPromptId(R.string.prefs_number_of_letters)

        initialiseLanguageSpinner(languageSpinner)
        initialiseSortBySpinner()

        // Both observers are bound to viewLifecycleOwner, so they stop with the view, matching the
        // lifetime of the bindings.
        viewModel.data.observe(viewLifecycleOwner) { data ->
            dataChanged(data.data)
        }

        viewModel.letterFilterChoices.observe(viewLifecycleOwner) { choices ->
            updateLettersFilter(lettersSpinner, choices)
        }
    }

    private fun initialiseSortBySpinner() {
        // In one layout sortBy is a ListView driven by clicks, otherwise it is another AdapterView
        // driven by selection. In both cases the position indexes OrderBy.values(), so
        // R.array.sort_highscores_items must follow the enum order.
        val sortBy = (singleBinding?.sortBy ?: twoBinding?.sortBy)!!

        if (sortBy is ListView) {
            sortBy.adapter = ArrayAdapter(
                requireContext(),
                R.layout.simple_list_item_activated,
                resources.getStringArray(R.array.sort_highscores_items)
            )
            sortBy.setOnItemClickListener { _, _, i, _ ->
                viewModel.orderBy = OrderBy.values()[i]
            }
            // This only checks the first row; viewModel.orderBy is not written until a row is
            // clicked.
            sortBy.setItemChecked(0, true)
        } else {
            sortBy.onItemSelectedListener = object : OnItemSelectedListener {
                override fun onItemSelected(myadapter: AdapterView<*>, view: View?, item: Int, l: Long) {
                    viewModel.orderBy = OrderBy.values()[item]
                }

                override fun onNothingSelected(arg0: AdapterView<*>) {
                    // With no selection the order falls back to POINTS.
                    viewModel.orderBy = OrderBy.POINTS
                }
            }
        }
    }

    /**
     * Runs on every emission of letterFilterChoices and replaces both the adapter and the
     * listener. Position item in items pairs with values[item], and selection is a position in the
     * same list.
     */
    private fun updateLettersFilter(spinner: Spinner, choices: LetterFilterChoices) {
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, choices.items).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            it.notifyDataSetChanged()
        }

        spinner.setSelection(choices.selection)
        spinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(view1: AdapterView<*>, view: View?, item: Int, l: Long) {
                viewModel.filterNumberOfLetters = choices.values[item]
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {
                // With no selection filterNumberOfLetters is set to null.
                viewModel.filterNumberOfLetters = null
            }
        }
    }

    private fun dataChanged(scores: List<HighScore>) {
        // The index is searched in the list as delivered. It is -1 when no score has highscoreId,
        // and then no scroll happens.
        val index = scores.indexOfFirst { it.id == highscoreId }
        adapter.setData(viewModel.orderBy, scores)
        if (index >= 0) {
            recyclerView.smoothScrollToPosition(index)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.highscores_optionsmenu, menu)
        // Called only while setHasOptionsMenu(true) is in effect, i.e. when hasOptions was true in
        // onCreate.
        super.onCreateOptionsMenu(menu, inflater)
    }

    @VisibleForTesting
    internal fun onItemClick(highScore: HighScore) {
        DetailDialog.createHighScoreDialog(requireContext(), highScore).show()
    }
}
