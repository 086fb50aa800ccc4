/*
 * Shows one suggested word and its points in the game's bottom sheet, lets the player apply it,
 * pick another from a list of alternatives, and pass the word to other apps. onCreate reads the
 * word, optional target group and language from the arguments, and setWords must run before
 * onViewCreated for the word list to be built. updateUi fills in the text and rebuilds the
 * toolbar's overflow menu each time: one entry per installed text-processing app (or an install
 * entry if there is none), plus a share entry. onMenuItemClick starts the chosen entry by item id,
 * and tapping a list word replaces the current word and runs updateUi again.
 */
package de.fenverio.ui.game.info

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.ui.game.GameActivityDelegate
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.SuggestionInfoFragmentBinding
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.extensions.formatWordForDictionary
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import javax.inject.Inject

@AndroidEntryPoint
class SuggestionInfoFragment : Hilt_SuggestionInfoFragment(R.layout.suggestion_info_fragment) {
    private lateinit var letters: LetterPool
    /**
     * The word currently shown; onWordClicked replaces it, and it feeds the display text, the menu
     * intents and onApplyClick.
     */
    private lateinit var word: Word
    /**
     * Stays empty unless setWords is called, and the list and expand button are shown only when it
     * holds more than one word.
     */
    private var words: List<Word> = listOf()
    /**
     * Optional; passed unchanged to applySuggestion and startSuggestionEffect, and null when the
     * argument is absent.
     */
    private var targetGroup: LetterGroup? = null
    private var wordStr: String? = null
    private lateinit var language: Language

    /**
     * Flipped by the expand button; while true, picking a word from the list does not collapse the
     * sheet.
     */
    private var expandedSticky = false
    private var _binding: SuggestionInfoFragmentBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    @Inject lateinit var analytics: Analytics
    @Inject lateinit var appConfig: AppConfig

    /**
     * Cast again on each access, so it throws if the fragment is detached or the host does not
     * implement GameActivityDelegate.
     */
    private val gameActivity
        get() = (activity as GameActivityDelegate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireNotNull throws IllegalArgumentException with the given message when the argument
        // is missing.
        letters = requireNotNull(
            arguments?.getParcelable<LetterPool>("letters")
        ) { "Must contain letters" }

        word = requireNotNull(
            arguments?.getSerializable("word") as Word?
        ) { "Must contain word" }

        targetGroup = arguments?.getSerializable("targetGroup") as LetterGroup?

        val languageType = requireNotNull(
            arguments?.getSerializable("language") as LanguageTypes?
        ) { "Must contain language" }

        // getLong yields 0 for a missing key, and the elvis covers a null arguments bundle, so
        // either case gives LanguageOptions(0).
        val languageOptions = arguments?.getLong("languageOptions") ?: 0L
        language = Language.from(languageType, LanguageOptions(languageOptions))

        wordStr = language.formatWordForDisplay(word)
    }

    /**
     * Only read in onViewCreated, so a call after the view exists does not change the adapter.
     */
    fun setWords(words: List<Word>) {
        this.words = words
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = SuggestionInfoFragmentBinding.bind(view)

        binding.toolbar.setOnMenuItemClickListener(::onMenuItemClick)
        binding.toolbar.setOnClickListener { onToolbarClick() }
        binding.toolbar.setOnMenuItemClickListener(::onMenuItemClick)
        binding.expandButton.setOnClickListener { onExpandButtonClick() }
        binding.applyButton.setOnClickListener { onApplyClick() }

        // With one word, for example, no adapter is set, and updateUi hides the list and expand
        // button.
        if (words.size > 1) {
            binding.listView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            binding.listView.adapter = SuggestionInfoWordAdapter(language, words, ::onWordClicked)
        }

        updateUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi() {
        binding.run {
            text.text = wordStr
            points.text = "(+${word.points})"
            points.visibility = View.VISIBLE
        }

        if (words.size <= 1) {
            binding.expandButton.visibility = View.GONE
            binding.listView.visibility = View.GONE
        }

        // Runs on every updateUi, so each menu intent carries the current word's dictionary form.
        initialiseProcessIntent()
    }

    /**
     * Asks the package manager for activities that accept ACTION_PROCESS_TEXT with read-only plain
     * text; returns an empty list when the fragment has no activity.
     */
    private fun findTextProcessors(): List<ResolveInfo> {
        val pm = activity?.packageManager ?: return emptyList()
        val processText = Intent(Intent.ACTION_PROCESS_TEXT).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_PROCESS_TEXT, language.formatWordForDictionary(word))
            putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
        }

        return pm.queryIntentActivities(processText, 0)
    }

    private fun initialiseProcessIntent() {
        val pm = activity?.packageManager ?: return
        val resolve = findTextProcessors()
        val menu = binding.toolbar.menu
        // Needed because updateUi runs again after a word change; without it the entries would
        // pile up.
        menu.clear()

        // Group dividers need API 28; they separate group 1 (text apps or install) from group 2
        // (share).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(true)
        }

        for (ri in resolve) {
            val label = ri.activityInfo.loadLabel(pm)
            // An explicit component, so selecting the entry opens exactly the app it was listed
            // for.
            val intent = Intent(Intent.ACTION_PROCESS_TEXT).apply {
                setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
                type = "text/plain"
                putExtra(Intent.EXTRA_PROCESS_TEXT, language.formatWordForDictionary(word))
                putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
            }

            Log.d(TAG, "$label: $ri")

            // Every text-processor entry gets id 0, so onMenuItemClick sends it to its else
            // branch.
            val m = menu.add(1, 0, 0, label)
            m.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            m.intent = intent
        }

        // Offered only when no app handles ACTION_PROCESS_TEXT; it opens the store page whose URL
        // appConfig builds for the package name.
        if (resolve.isEmpty()) {
            val install = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(appConfig.getMarketUrl("com.google.android.apps.translate"))
            )

            val m = menu.add(1, 101, 0, getString(R.string.word_info_install_google_translate))
            m.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            m.intent = install
        }

        // Id 100 is matched by onMenuItemClick, which wraps this intent in a chooser.
        menu.add(2, 100, 0, R.string.share).apply {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, language.formatWordForDictionary(word))
            setIntent(intent)
        }
    }

    /**
     * Logs the same event name as the expand button.
     */
    private fun onToolbarClick() {
        gameActivity?.expandBottomSheet()
        analytics.logEvent("hint_info_expand", null)
    }

    private fun onExpandButtonClick() {
        analytics.logEvent("hint_info_expand", null)

        // When pinned, collapse the sheet and show the expand-less icon; otherwise expand it and
        // show expand-more. The flag flips afterwards.
        if (expandedSticky) {
            gameActivity?.showBottomSheet(false)
            binding.expandButton.setImageResource(R.drawable.ic_expand_less)
        } else {
            binding.expandButton.setImageResource(R.drawable.ic_expand_more)
            gameActivity?.expandBottomSheet()
        }

        expandedSticky = !expandedSticky
    }

    /**
     * Always returns true, so every item counts as handled, even one without an intent, which does
     * nothing.
     */
    private fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val intent = menuItem.intent ?: return true
        try {
            when (menuItem.itemId) {
                100 -> {
                    startActivity(Intent.createChooser(intent, getString(R.string.share)))
                    analytics.logEvent("hint_info_share", null)
                }
                101 -> {
                    startActivity(intent)
                    analytics.logEvent("hint_info_install_google_translate", null)
                }
                else -> {
                    // Text processors are started for a result with request code 1000.
                    startActivityForResult(intent, 1000)
                    analytics.logEvent("hint_info_process_text", null)
                }
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

        return true
    }

    /**
     * Applies whichever word is current, which may be one picked from the list, then closes the
     * sheet.
     */
    private fun onApplyClick() {
        gameActivity.applySuggestion(word, targetGroup)
        gameActivity.hideBottomSheet()
    }

    // called from the adapter
    private fun onWordClicked(word: Word, position: Int) {
        // Keeps the rest of the fragment in step with the list: the title, points and menu intents
        // all follow this word.
        this.word = word
        wordStr = language.formatWordForDisplay(word)
        updateUi()

        analytics.logEvent("hint_info_select_word", null)

        gameActivity.startSuggestionEffect(word, targetGroup)

        // unless the sheet was pinned expanded, return it to its collapsed state
        if (!expandedSticky) {
            gameActivity?.showBottomSheet(false)
        }
    }

    companion object {
        /**
         * Tag for the debug log written for each text processor found.
         */
        private val TAG = SuggestionInfoFragment::class.java.simpleName
    }
}
