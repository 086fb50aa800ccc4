/*
 * Displays the details of one played word: its display form, any alternative form, points and play
 * count, a colour for its status, and a dictionary link. It also lets the user hear the word
 * spoken, share it, or pass it to other apps. onCreate reads the word, language type and option
 * bits from the fragment arguments and starts a TextToSpeech engine. onViewCreated wires the
 * listeners and calls updateViews, which fills the views and, on API 23 and later, builds the
 * toolbar menu of apps that can process text. The package of the processing app last chosen is
 * kept in shared preferences under "process_text_package" and offered again as a one-tap process
 * button.
 */
package de.fenverio.wordmix.game.info

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import de.fenverio.wordmix.Config
import de.fenverio.wordmix.R
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.database.WordsDB
import de.fenverio.wordmix.game.GameActivity
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.model.WordStatus

class WordInfoFragment : Fragment(R.layout.wordinfo_fragment) {
    /**
     * Lazy, so requireActivity is only called on first use, once the fragment is attached.
     */
    private val analytics by lazy { FirebaseAnalytics.getInstance(requireActivity()) }
    private lateinit var word: Word
    private lateinit var language: Language
    private lateinit var wordStr: String
    /**
     * Null when the language offers no alternative form; updateViews hides its view when this is
     * null or blank.
     */
    private var alternativeWord: String? = null
    private lateinit var tts: TextToSpeech
    /**
     * Starts false and is set by the TextToSpeech init callback, which can arrive after the view
     * exists, so onViewCreated observes it instead of reading it once.
     */
    private val ttsAvailable = MutableLiveData(false)
    private lateinit var prefs: SharedPreferences
    /**
     * Package of the text-processing app last picked from the menu; null means none has been
     * picked yet.
     */
    private var lastProcessPackage: String? = null

    private val gameActivity: GameActivity
        get() = requireActivity() as GameActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The speak button needs both a successful engine start and either demo mode or premium
        // features enabled.
        tts = TextToSpeech(requireContext()) { status ->
            ttsAvailable.value = status == TextToSpeech.SUCCESS && (gameActivity.isDemo() || PremiumManager.premiumFeaturesEnabled())
        }

        // The value is discarded; this only checks that the arguments hold "letters" and throws
        // otherwise.
        arguments?.getParcelable<LetterPool>("letters")
            ?: throw IllegalStateException("Intent must contain letters")

        // The cast needs a non-null Word in the arguments; a missing entry throws here.
        word = arguments?.getSerializable("word") as Word

        // Missing arguments fall back to an option bit set of 0L.
        val languageOptions = LanguageOptions(arguments?.getLong("languageOptions") ?: 0L)
        language = Language.from(arguments?.getSerializable("language") as LanguageType, languageOptions)

        // The display form is only shown; lookups, URLs, sharing and text processing all use
        // formatWordForDictionary instead.
        wordStr = language.formatWordForDisplay(word)
        alternativeWord = language.getAlternativePresentation(word)

        prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        lastProcessPackage = prefs.getString("process_text_package", null)
    }

    override fun onDestroy() {
        // Releases the speech engine created in onCreate.
        tts.shutdown()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.addCustomWordButton).setOnClickListener {
            onAddCustomWordClick()
        }

        requireView().findViewById<TextView>(R.id.urlTextView).setOnClickListener {
            onUrlClick()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            onMenuItemClick(it)
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            onToolbarClick()
        }

        requireView().findViewById<ImageButton>(R.id.processButton).setOnClickListener {
            onProcessButtonClick(it)
        }

        requireView().findViewById<ImageButton>(R.id.speakButton).setOnClickListener {
            onSpeakButtonClick()
        }

        // The views are filled before the observer below is attached, so the speak button's
        // initial visibility comes from the LiveData's current value.
        updateViews()

        // Tied to viewLifecycleOwner so the observer is removed with the view, while the engine
        // itself lives until onDestroy.
        ttsAvailable.observe(viewLifecycleOwner) { isAvailable ->
            requireView().findViewById<ImageButton>(R.id.speakButton).apply {
                isVisible = isAvailable
            }
        }
    }

    private fun updateViews() {
        requireView().findViewById<TextView>(R.id.wordTextView).apply {
            text = wordStr
        }

        requireView().findViewById<TextView>(R.id.alternativeWordTextView).apply {
            isVisible = !alternativeWord.isNullOrBlank()
            text = alternativeWord
        }

        // ACTION_PROCESS_TEXT needs API 23, so older devices get no processing menu or process
        // button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initialiseProcessIntent()
        }

        if (word.status == WordStatus.WORD_IS_VALID) {
            val points = word.points
            requireView().findViewById<TextView>(R.id.pointsTextView).apply {
                text = String.format("(+%d)", points)
                isVisible = true
            }

            requireView().findViewById<TextView>(R.id.numberPlayedTextView).apply {
                updatePlayedCount(this)
                isVisible = true
            }
        } else {
            // For an invalid word with custom words enabled, the add button appears and the
            // process button is hidden. This runs after initialiseProcessIntent, which may have
            // just shown that button, so the order matters.
            val data = language.options
            if (data.hasCustomWords()) {
                // custom words are enabled, so we show the "Add word to custom words" button
                requireView().findViewById<Button>(R.id.addCustomWordButton).isVisible = true
                requireView().findViewById<ImageButton>(R.id.processButton)?.isVisible = false
            }
        }

        if (word.status == WordStatus.WORD_IS_VALID) {
            // Green marks an all-green word; other valid words turn yellow and lose the points
            // label that was made visible above; invalid words turn red.
            if (word.isAllGreen()) {
                // all green word
                requireView().findViewById<TextView>(R.id.wordTextView).setTextColor(Color.rgb(0, 160, 0))
            } else {
                requireView().findViewById<TextView>(R.id.wordTextView).setTextColor(Color.rgb(186, 186, 0))
                requireView().findViewById<TextView>(R.id.pointsTextView).isVisible = false
            }
        } else {
            requireView().findViewById<TextView>(R.id.wordTextView).setTextColor(Color.rgb(208, 0, 0))
        }

        // With no URL for this language, the link view keeps its layout visibility.
        language.getURL(language.formatWordForDictionary(word))?.let { url ->
            requireView().findViewById<TextView>(R.id.urlTextView).apply {
                isVisible = true
                text = url.toString()
            }
        }
    }

    private fun updatePlayedCount(view: TextView) {
        // A fresh WordsDB is created and opened on each call to look up the play count for the
        // dictionary form.
        val wordsDB = WordsDB(requireContext()).apply { open() }
        val words = wordsDB.getWord(language.type, language.formatWordForDictionary(word))
        val n = words?.count ?: 0
        // A distinct word, or one with no stored count, gets a star and the "new" text. For
        // example, a non-distinct word with count 3 shows the played-n-times string with 3.
        if (word.isDistinct || n == 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.star, requireContext().theme), null, null, null
            )
            view.setText(R.string.word_is_new)
        } else
            view.text = getString(R.string.played_n_times, n)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initialiseProcessIntent() {
        /* this queries for applications that can handle processing of text
         * and places them in the toolbar menu
         */
        val process = Intent()
            .setAction(Intent.ACTION_PROCESS_TEXT)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_PROCESS_TEXT, language.formatWordForDictionary(word))
            .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)

        val pm = requireContext().packageManager
        // The resolved activities are then listed in the order the package manager returns them.
        val activities = pm.queryIntentActivities(process, 0)

        // Without a toolbar menu there is nowhere to add entries, so no processor, install or
        // share items are added.
        val menu = requireView().findViewById<Toolbar>(R.id.toolbar)?.menu ?: return

        // Dividers separate group 1, the processors and install link, from group 2, the share
        // entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            menu.setGroupDividerEnabled(true)

        // When no package is remembered, the first app matches and becomes the remembered one, so
        // later apps only replace it if they share its package.
        for (a in activities) {
            val label = a.activityInfo.loadLabel(pm)
            val si = a.activityInfo
            val p = si.packageName
            val cn = si.name
            Log.d(TAG, "$label: $a")

            // An explicit component makes each menu entry open exactly the activity it was listed
            // for.
            val i = Intent(process)
                .setClassName(p, cn)

            // Each processor item uses id 0, so onMenuItemClick routes them all to its default
            // branch.
            menu.add(1, 0, 0, label).apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                intent = i
            }

            /* if the currently used package is null or the current process intent,
             * _then_ we would like to display directly
             */
            if (p == lastProcessPackage || lastProcessPackage == null) {
                val icon = a.loadIcon(pm)
                requireView().findViewById<ImageButton>(R.id.processButton)?.isVisible = true
                requireView().findViewById<ImageButton>(R.id.processButton)?.setImageDrawable(icon)
                requireView().findViewById<ImageButton>(R.id.processButton)?.tag = i
                lastProcessPackage = p
            }
        }
        /* if no app can process text, we show an "install" link for Google Translate */
        if (activities.isEmpty()) {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(Config.getMarketURL("com.google.android.apps.translate"))
            )

            menu.add(
                1, 101, 0,
                getString(R.string.word_info_install_google_translate)
            ).apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                intent = i
            }
        }

        /* add "Share" action */
        menu.add(2, 100, 0, R.string.share).intent =
            Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, language.formatWordForDictionary(word))
                .setType("text/plain")
    }

    private fun onToolbarClick() {
        gameActivity.expandBottomSheet()

        analytics.logEvent("word_info_expand", null)
    }

    /**
     * Ids 100 and 101 are the share and install entries; every other id is a processor item
     * carrying an explicit intent.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        val i = item.intent

        try {
            when (item.itemId) {
                100 -> {
                    startActivity(Intent.createChooser(i, getString(R.string.share)))
                    analytics.logEvent("word_info_share", null)
                }
                101 -> {
                    startActivity(i)
                    analytics.logEvent("word_info_install_google_translate", null)
                }
                else -> {
                    /* keep track of the package used and display it the
                     * next time next to the toolbar for quick access
                     */
                    startActivityForResult(i, 1000)
                    // The chosen package is saved so the next word info screen shows it as the
                    // process button.
                    lastProcessPackage = i.component?.packageName
                    prefs.edit().putString("process_text_package", lastProcessPackage).apply()

                    analytics.logEvent("word_info_process_text", null)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // A missing target activity is only logged, and the menu click still counts as
            // handled.
            e.printStackTrace()
        }

        // Returning true tells the toolbar the click was consumed.
        return true
    }

    private fun onSpeakButtonClick() {
        val locale = language.locale
        // This local shadows the field and speaks word.toString(), which also serves as the
        // utterance id.
        val word = word.toString()
        analytics.logEvent("word_info_speak", null)

        // Results not listed here do nothing.
        when (tts.isLanguageAvailable(locale)) {
            TextToSpeech.LANG_AVAILABLE,
            TextToSpeech.LANG_COUNTRY_AVAILABLE,
            TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE -> {
                tts.language = locale
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, word)
            }
            TextToSpeech.LANG_MISSING_DATA -> {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.text_to_speech)
                    .setMessage(R.string.language_data_missing)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
            TextToSpeech.LANG_NOT_SUPPORTED -> {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.text_to_speech)
                    .setMessage(R.string.language_not_supported)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    private fun onProcessButtonClick(it: View) {
        // The tag is the explicit intent stored by initialiseProcessIntent for the remembered
        // package.
        val i = it.tag as Intent

        analytics.logEvent("word_info_process_text", null)
        try {
            startActivityForResult(i, 1000)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun onAddCustomWordClick() {
        analytics.logEvent("custom_word_add", null)
        // Passes the word with a true flag to the activity, then closes the sheet.
        gameActivity.setValidWord(word, true)
        gameActivity.hideBottomSheet()
    }

    private fun onUrlClick() {
        // Like the menu entries, the link opens the dictionary form of the word, not the display
        // form.
        language.openURL(requireContext(), language.formatWordForDictionary(word))
    }

    companion object {
        private val TAG = WordInfoFragment::class.java.simpleName
    }
}
