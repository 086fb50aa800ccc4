/*
 * Shows the saved high scores in a list that can be filtered by language and letter count and
 * sorted by a chosen order, with the filter and sort state held in HighScoreFragmentViewModel.
 * Spinner listeners write the user's choices into the view model. The view model publishes list
 * data, with an animation style, and letter-filter choices as LiveData, which the fragment
 * observes to refill HighScoreAdapter and rebuild the letter spinner. onCreate reads the fragment
 * arguments: it sets the initial language filter and collects the valid words found in a passed
 * letter pool, which the word-list menu item hands to WordListActivity.
 */
package de.fenverio.wordmix.highscore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import de.fenverio.wordmix.R
import de.fenverio.wordmix.database.entities.HighScoreDao
import de.fenverio.wordmix.highscore.detail.DetailDialog
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.WordStatus
import de.fenverio.wordmix.ranks.RankListActivity
import de.fenverio.wordmix.wordlist.WordListActivity

/**
 * Acts as the list's item click listener itself, so onViewCreated can pass this.
 */
class HighScoreFragment: Fragment(), AdapterView.OnItemClickListener {
    private val viewModel: HighScoreFragmentViewModel by viewModels()

    private lateinit var listView: ListView
    private lateinit var languageSpinner: Spinner
    private lateinit var lettersSpinner: Spinner
    private lateinit var adapter: HighScoreAdapter

    /**
     * When true, onCreateView uses the single-pane layout even on wide screens; kept across
     * recreation under the key "single".
     */
    var forceSingle: Boolean = false
    /**
     * Read in onCreate to decide whether the options menu is shown; kept across recreation under
     * the key "options".
     */
    var hasOptions = true

    /**
     * Set from the "highscore_id" argument in onViewCreated, -1 when absent, so that no entry
     * matches and dataChanged never scrolls.
     */
    private var highscoreId: Long = 0

    /**
     * Filled once in onCreate from the letter pool and sent as the "words" extra to
     * WordListActivity.
     */
    private val newlyPlayedWords = ArrayList<String>()
    private lateinit var slideLayoutAnimation: LayoutAnimationController
    private lateinit var shuffleLayoutAnimation: LayoutAnimationController

    private fun initialiseLanguageSpinner(languagesSpinner: Spinner) {
        val c = requireContext()
        val types = LanguageType.getTypesForSelection(c, true, true)
        val names = types.map { it.getFullName(c) }
        // Spinner position of the view model's current language within the same types list the
        // adapter is built from.
        val power = types.indexOf(viewModel.filterLanguage)
        languagesSpinner.adapter = LanguageAdapter(c, names.toTypedArray(), types.toTypedArray())
        languagesSpinner.setSelection(power)
        languagesSpinner.setPromptId(R.string.filter_highscore_language)

        languagesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                myadapter: AdapterView<*>, view: View?, position: Int,
                id: Long
            ) {
                // Position indexes types directly, because the names given to the adapter were
                // mapped from types in the same order.
                viewModel.filterLanguage = types[position]
            }

            override fun onNothingSelected(myadapter: AdapterView<*>) {
                viewModel.filterLanguage = LanguageType.ALL
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the filter is ALL; with useDictionary false it is UNDEFINED whatever
        // "language" holds; a missing or non-LanguageType "language" falls back to ALL.
        val languageType =
            if (arguments == null) LanguageType.ALL
            else if (!requireArguments().getBoolean("useDictionary", true)) {
                LanguageType.UNDEFINED
            } else {
                arguments?.getSerializable("language") as? LanguageType ?: LanguageType.ALL
            }
        val letterPool: LetterPool? = arguments?.getParcelable("letters")

        if (letterPool != null) {
            /* Build a list of newly played words */
            val language = Language.from(languageType)
            // Each word is added once, at its first letter: a horizontal word only where the
            // letter has no left neighbour, a vertical word only where it has no top neighbour,
            // and only when its status is WORD_IS_VALID.
            for (letter in letterPool) {
                val h = letter.horizontalWord
                if (h.isWord && h.status == WordStatus.WORD_IS_VALID && letter.left == null)
                    newlyPlayedWords.add(language.formatWordForDisplay(h))

                val v = letter.verticalWord
                if (v.isWord && v.status == WordStatus.WORD_IS_VALID && letter.top == null)
                    newlyPlayedWords.add(language.formatWordForDisplay(v))
            }
        }

        // On recreation the view model already holds the user's filter, so the argument language
        // is applied only on first creation, while the two flags are restored from the bundle.
        if (savedInstanceState != null) {
            forceSingle = savedInstanceState.getBoolean("single", false)
            hasOptions = savedInstanceState.getBoolean("options", true)
        } else {
            viewModel.filterLanguage = languageType
        }
        setHasOptionsMenu(hasOptions)
        // Must run before onViewCreated, which assigns slideLayoutAnimation to the list; reading
        // the lateinit field earlier would throw.
        createAnimations()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("single", forceSingle)
        outState.putBoolean("options", hasOptions)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A smallest screen width of 600dp or more selects the two-pane layout.
        @LayoutRes val resId = if (resources.configuration.smallestScreenWidthDp >= 600) R.layout.highscore_fragment_twopane else R.layout.highscore_fragment
        return inflater.inflate(if (forceSingle) R.layout.highscore_fragment else resId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listView = view.findViewById(R.id.listView)
        highscoreId = arguments?.getLong("highscore_id", -1) ?: -1

        adapter = HighScoreAdapter(requireContext(), highscoreId)
        listView.adapter = adapter
        listView.onItemClickListener = this
        listView.layoutAnimation = slideLayoutAnimation
        registerForContextMenu(listView)

        languageSpinner = view.findViewById(R.id.language_spinner)
        lettersSpinner = view.findViewById(R.id.letters_spinner)
        lettersSpinner.setPromptId(R.string.prefs_number_of_letters)

        initialiseLanguageSpinner(languageSpinner)
        initialiseSortBySpinner(view)

        // Observers bound to viewLifecycleOwner stop with the view and are registered again for
        // each new view.
        viewModel.data.observe(viewLifecycleOwner) {
            dataChanged(it.data, it.animation)
        }
        viewModel.letterFilterChoices.observe(viewLifecycleOwner) {
            updateLettersFilter(lettersSpinner, it)
        }
    }

    private fun createAnimations() {
        // Both controllers fade rows in over 250 ms while they move over 300 ms; the 0.1 delay
        // starts each row a tenth of the animation's duration after the previous one.
        var set = AnimationSet(true)
        val alpha = AlphaAnimation(0.0f, 1.0f)
        alpha.duration = 250
        set.addAnimation(alpha)
        // Each row starts one full width of itself to the left and slides into place.
        val slide = TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        slide.duration = 300
        set.addAnimation(slide)
        slideLayoutAnimation = LayoutAnimationController(set, 0.1f)

        set = AnimationSet(true)
        val alpha2 = AlphaAnimation(0.0f, 1.0f)
        alpha2.duration = 250
        set.addAnimation(alpha2)
        // Each row starts turned 20 degrees counterclockwise about its own top-left corner and
        // rotates back to level.
        val rotate = RotateAnimation(-20.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        rotate.duration = 300
        set.addAnimation(rotate)
        shuffleLayoutAnimation = LayoutAnimationController(set, 0.1f)
    }

    private fun initialiseSortBySpinner(view: View) {
        // The sort control is a ListView in some layouts and a spinner in others. Both map the
        // position into OrderBy.values(), so sort_highscores_items must list entries in OrderBy's
        // declaration order.
        val sort = view.findViewById<AdapterView<*>>(R.id.sort_spinner)
        if (sort is ListView) {
            val spinnerAdapter = ArrayAdapter(
                requireContext(), R.layout.simple_list_item_activated,
                resources.getStringArray(R.array.sort_highscores_items)
            )
            sort.adapter = spinnerAdapter
            sort.setOnItemClickListener { parent, view, position, id ->
                viewModel.orderBy = OrderBy.values()[position]
            }
            // Checking the row programmatically does not fire the click listener, so the view
            // model's orderBy is left unchanged here.
            sort.setItemChecked(0, true)
        } else {
            sort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    myadapter: AdapterView<*>, view: View?, position: Int,
                    id: Long
                ) {
                    viewModel.orderBy = OrderBy.values()[position]
                }

                override fun onNothingSelected(myadapter: AdapterView<*>) {
                    // With nothing selected, sorting falls back to POINTS.
                    viewModel.orderBy = OrderBy.POINTS
                }
            }
        }
    }

    private fun updateLettersFilter(
        spinner: Spinner, choices: HighScoreFragmentViewModel.LetterFilterChoices
    ) {
        // Rebuilt on every new set of choices; items and values are parallel, so the position i
        // picked in the spinner selects choices.values[i].
        val spinnerArrayAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item, choices.items
        )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerArrayAdapter.notifyDataSetChanged()
        spinner.adapter = spinnerArrayAdapter
        spinner.setSelection(choices.selection)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                view: AdapterView<*>, view1: View?, i: Int, l: Long
            ) {
                viewModel.setFilterNumberOfLetters(choices.values[i])
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {
                // Null clears the letter-count filter.
                viewModel.setFilterNumberOfLetters(null)
            }
        }
    }

    private fun dataChanged(list: List<HighScoreDao>, showAnimation: HighScoreFragmentViewModel.AnimationStyle) {
        // -1 when highscoreId is not among the rows, in which case no scroll happens.
        val index = list.indexOfFirst { it.id == highscoreId }
        val animation = when (showAnimation) {
            HighScoreFragmentViewModel.AnimationStyle.None -> null
            HighScoreFragmentViewModel.AnimationStyle.Shuffle -> shuffleLayoutAnimation
            HighScoreFragmentViewModel.AnimationStyle.Slide -> slideLayoutAnimation
        }
        val orderBy = viewModel.orderBy

        // Columns are set before the refill so the new rows render with the columns of the current
        // sort.
        adapter.column1 = orderBy.column1
        adapter.column2 = orderBy.column2

        adapter.clear()
        adapter.addAll(list)

        // With AnimationStyle.None the list is refilled without animating or scrolling.
        if (animation != null) {
            listView.layoutAnimation = animation
            // scheduleLayoutAnimation arms the controller for the next layout pass, and
            // requestLayout triggers that pass.
            listView.scheduleLayoutAnimation()
            listView.requestLayout()

            /* scroll to the highlighted entry */
            if (index >= 0)
                listView.smoothScrollToPosition(index)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.highscores_optionsmenu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_clear -> {
                // Scores are cleared only after the user confirms with OK; cancel just dismisses
                // the dialog.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.clear_highscores_question)
                    .setTitle(R.string.clear_highscores)
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        viewModel.clearHighscores()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show()

                true
            }
            R.id.menu_ranks -> {
                startActivity(Intent(activity, RankListActivity::class.java))
                true
            }
            R.id.menu_list_words -> {
                val intent = Intent(activity, WordListActivity::class.java)
                // Passes the view model's current language filter, which may differ from the
                // language given in the arguments.
                intent.putExtra("language", viewModel.filterLanguage)
                val words = newlyPlayedWords.toTypedArray()
                intent.putExtra("words", words)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * OnItemClick of the listview will start a detail dialog
     */
    override fun onItemClick(adapter: AdapterView<*>, view: View, position: Int, id: Long) {
        // The list's adapter holds HighScoreDao rows, so the item at the clicked position is cast
        // to that type.
        val dao = adapter.getItemAtPosition(position) as HighScoreDao
        DetailDialog.createHighScoreDialog(requireContext(), dao).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
