/*
 * Shows details for a suggested word in a bottom sheet: its display text, its points, an optional
 * list of alternative words, and a toolbar menu that opens text-processing apps, a store link or a
 * share sheet. onCreate reads the word, the optional target group and the language from the
 * arguments. The host must call setWords before the view is created, because onViewCreated decides
 * on the list from that value. Choosing a list entry replaces word and wordStr, redraws the panel
 * and asks the GameActivity to preview the word. The apply button hands the current word and group
 * back to the activity.
 */
package de.fenverio.wordmix.game.info

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

import de.fenverio.wordmix.Config
import de.fenverio.wordmix.R
import de.fenverio.wordmix.game.GameActivity
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word

class SuggestionInfoFragment : Fragment() {
    /**
     * Lazy, so requireContext is only called on first use, after the fragment is attached.
     */
    private val analytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }

    private lateinit var language: Language
    private lateinit var word: Word
    /**
     * May stay null. It is passed unchanged to applySuggestion and startSuggestionEffect.
     */
    private var targetGroup: LetterGroup? = null
    private var wordStr: String? = null
    private var gameActivity: GameActivity? = null
    /**
     * Flipped by the expand button. While true, choosing a word leaves the sheet state alone
     * instead of calling showBottomSheet(false).
     */
    private var expandedSticky = false
    /**
     * Starts empty. With zero or one entries, the list and the expand button are hidden.
     */
    private var words = listOf<Word>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments, or a missing letters, word or language entry, throw
        // IllegalArgumentException before any view exists.
        arguments?.apply {
            // Letters are only checked for presence here.
            getParcelable<LetterPool>("letters") ?: throw IllegalArgumentException("Must contain letters")
            word = getSerializable("word") as? Word ?: throw IllegalArgumentException("Must contain word")
            targetGroup = getSerializable("targetGroup") as? LetterGroup
            // A missing options entry falls back to 0.
            val options = LanguageOptions(getLong("languageOptions", 0))
            val languageType = getSerializable("language") as? LanguageType ?: throw IllegalArgumentException("Must contain language")
            language = Language.from(languageType, options)
        } ?: throw IllegalArgumentException("Must contain letters")

        // Cached display text. onWordClicked recomputes it whenever the word changes.
        wordStr = language.formatWordForDisplay(word)
    }

    /**
     * Only stores the list. The adapter is built from it in onViewCreated, so a later call does
     * not change a list that is already shown.
     */
    fun setWords(words: List<Word>) {
        this.words = words
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host is not a GameActivity.
        gameActivity = context as GameActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.suggestion_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { onMenuItemClick(it) }
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener { onToolbarClick() }

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { onMenuItemClick(it) }
        requireView().findViewById<ImageButton>(R.id.expandButton).setOnClickListener { onExpandButtonClick() }
        requireView().findViewById<ImageButton>(R.id.applyButton).setOnClickListener { onApplyClick() }

        // An adapter is only attached when there are at least two words. Otherwise updateUi hides
        // the list.
        if (words.size > 1) {
            requireView().findViewById<RecyclerView>(R.id.listView).apply {
                layoutManager = LinearLayoutManager(gameActivity, LinearLayoutManager.VERTICAL, false)
                adapter = SuggestionInfoWordAdapter(language, words, ::onWordClicked)
            }
        }
        updateUi()
    }

    /**
     * Called from onViewCreated and again after each word selection, so the text, the points and
     * the menu intents always follow the current word.
     */
    private fun updateUi() {
        requireView().findViewById<TextView>(R.id.text).text = wordStr
        requireView().findViewById<TextView>(R.id.points).apply {
            text = "(+${word.points})"
            visibility = View.VISIBLE
        }
        if (words.size <= 1) {
            requireView().findViewById<ImageButton>(R.id.expandButton).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.listView).visibility = View.GONE
        }

        // ACTION_PROCESS_TEXT only exists from API 23, so older devices keep the toolbar menu
        // untouched.
        if (Build.VERSION.SDK_INT >= 23)
            initialiseProcessIntent()
    }

    /**
     * Looks for external applications that can handle ACTION_PROCESS_TEXT actions
     * @return The list of applications that can handle ACTION_PROCESS_TEXT actions
     */
    private fun findTextProcessors(): List<ResolveInfo> {
        // Returns an empty list when the fragment has no activity, which leads to the store item
        // being offered.
        val pm = activity?.packageManager ?: return listOf()
        val actionIntent= Intent(Intent.ACTION_PROCESS_TEXT).apply {
            type = "text/plain"
            // The dictionary form of the word can differ from the display form shown in the panel.
            val wordStr = language.formatWordForDictionary(word)
            putExtra(Intent.EXTRA_PROCESS_TEXT, wordStr)
            putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
        }

        return pm.queryIntentActivities(actionIntent, 0)
    }

    private fun initialiseProcessIntent() {
        val pm = activity?.packageManager ?: return
        val infoList = findTextProcessors()

        val menu = requireView().findViewById<Toolbar>(R.id.toolbar).menu
        // Cleared first, so repeated updateUi calls replace the items instead of adding
        // duplicates.
        menu.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(true)
        }
        // Processors and the store item share group 1. Share goes into group 2, so the API 28
        // divider separates them.
        val group = 1
        infoList.forEach { info ->
            val label = info.activityInfo.loadLabel(pm)
            val packageName = info.activityInfo.packageName
            val className = info.activityInfo.name
            // An explicit component, so choosing a menu entry opens that exact app rather than a
            // chooser.
            val actionIntent = Intent(Intent.ACTION_PROCESS_TEXT).apply {
                setClassName(packageName, className)
                type = "text/plain"
                val wordStr = language.formatWordForDictionary(word)
                putExtra(Intent.EXTRA_PROCESS_TEXT, wordStr)
                putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
            }
            Log.d(TAG, "$label: $info")
            // These items keep the Menu.NONE id, so onMenuItemClick sends them to its else branch.
            val item = menu.add(group, Menu.NONE, Menu.NONE, label)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            item.intent = actionIntent
        }

        // Offered only when no app can process text. It uses id 101 so the click handler can
        // recognise it.
        if (infoList.isEmpty()) {
            val item = menu.add(group, 101, Menu.NONE, getString(R.string.word_info_install_google_translate))
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            item.intent = Intent(Intent.ACTION_VIEW, Uri.parse(Config.getMarketURL("com.google.android.apps.translate")))
        }

        // Id 100 makes onMenuItemClick wrap this intent in a chooser.
        menu.add(group + 1, 100, Menu.NONE, R.string.share).apply {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                val wordStr = language.formatWordForDictionary(word)
                putExtra(Intent.EXTRA_TEXT, wordStr)
            }
            intent = shareIntent
        }
    }

    private fun onToolbarClick() {
        gameActivity?.expandBottomSheet()
        analytics.logEvent("hint_info_expand", null)
    }

    /**
     * Toggles between two states. If expandedSticky is true, it calls showBottomSheet(false) and
     * shows the expand_less icon. If false, it expands the sheet and shows expand_more. The flag
     * is flipped after the branch.
     */
    private fun onExpandButtonClick() {
        analytics.logEvent("hint_info_expand", null)
        if (expandedSticky) {
            gameActivity?.showBottomSheet(false)
            requireView().findViewById<ImageButton>(R.id.expandButton).setImageResource(R.drawable.ic_expand_less)
        } else {
            requireView().findViewById<ImageButton>(R.id.expandButton).setImageResource(R.drawable.ic_expand_more)
            gameActivity?.expandBottomSheet()
        }
        expandedSticky = !expandedSticky
    }

    /**
     * Dispatches on the item id: 100 opens a share chooser, 101 starts the store intent, and any
     * other id starts the processor for result with request code 1000. A missing target only
     * prints the stack trace. Returning true marks every click as handled.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        val intent = item.intent
        try {
            when (item.itemId) {
                100 -> {
                    startActivity(Intent.createChooser(intent, getString(R.string.share)))
                    analytics.logEvent("hint_info_share", null)
                }
                101 -> {
                    startActivity(intent)
                    analytics.logEvent("hint_info_install_google_translate", null)
                }
                else -> {
                    startActivityForResult(intent, 1000)
                    analytics.logEvent("hint_info_process_text", null)
                }
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return true
    }

    private fun onApplyClick() {
        gameActivity?.applySuggestion(word, targetGroup)
        gameActivity?.hideBottomSheet()
    }

    /**
     * Example: tapping the second list entry makes it the current word. The panel text and points
     * change, the menu intents are rebuilt, and the activity previews the new word in targetGroup.
     */
    fun onWordClicked(word: Word, position: Int) {
        this.word = word
        this.wordStr = language.formatWordForDisplay(word)
        updateUi()

        analytics.logEvent("hint_info_select_word", null)

        gameActivity?.startSuggestionEffect(word, targetGroup)

        // Only while the sheet was not pinned open by the expand button.
        if (!expandedSticky)
            gameActivity?.showBottomSheet(false)
    }

    companion object {
        /**
         * Log tag used for the processor entries logged in initialiseProcessIntent.
         */
        private val TAG = SuggestionInfoFragment::class.java.simpleName
    }
}
