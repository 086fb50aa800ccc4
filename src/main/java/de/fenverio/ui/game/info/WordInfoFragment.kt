/*
 * Shows details of one played word in a bottom sheet: its display form, an alternative form,
 * points, a colour for its validity, how often it was played, a dictionary link, a text-to-speech
 * button and a toolbar menu of apps that can process or share the word. onCreate reads the word,
 * letters and language from the fragment arguments and starts a TextToSpeech engine. onViewCreated
 * then binds the views, wires the click handlers and runs updateViews once, which fills the menu
 * and starts the play-count lookup. Each menu item carries its own Intent, and onMenuItemClick
 * picks how to launch it by the item id.
 */
package de.fenverio.ui.game.info

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.ui.game.GameActivityDelegate
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.WordinfoFragmentBinding
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.words.WordsDao
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.formatWordForDictionary
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.extensions.openURL
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.language.hasCustomWords
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class WordInfoFragment : Hilt_WordInfoFragment(R.layout.wordinfo_fragment) {

    companion object {
        private val TAG = WordInfoFragment::class.java.simpleName
    }

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var premiumManager: PremiumManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var wordsDao: WordsDao

    @Inject
    lateinit var prefs: AppPreferences

    private var _binding: WordinfoFragmentBinding? = null
    /**
     * Throws until onViewCreated has set _binding.
     */
    private val binding: WordinfoFragmentBinding
        get() = _binding!!

    private lateinit var letters: LetterPool
    private lateinit var word: Word
    private lateinit var language: Language
    private lateinit var wordStr: String
    private lateinit var tts: TextToSpeech
    /**
     * Starts false and is only set by the TextToSpeech init callback; onViewCreated observes it to
     * show or hide the speak button.
     */
    private val ttsAvailable = MutableLiveData(false)

    /**
     * When this is null or blank, updateViews hides the alternative word view.
     */
    private var alternativeWord: String? = null

    /**
     * Null if the host activity does not implement GameActivityDelegate; callers then return
     * early.
     */
    private val gameActivity get() = activity as? GameActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The init listener runs later. Speech is offered only if the engine started and the game
        // is a demo or premium features are on. Without a GameActivityDelegate host the flag stays
        // false.
        tts = TextToSpeech(requireContext()) {
            val activity = gameActivity ?: return@TextToSpeech
            ttsAvailable.value = (it == TextToSpeech.SUCCESS) && (activity.isDemo() || premiumManager.premiumFeaturesEnabled())
        }

        letters = arguments?.getParcelable("letters")
                ?: throw IllegalStateException("Intent must contain letters")
        // The cast throws if the "word" argument is missing, as the letters check above does for
        // "letters".
        word = arguments?.getSerializable("word") as Word

        // A missing options value gives options 0.
        val languageOptions = LanguageOptions(arguments?.getLong("languageOptions") ?: 0L)
        val languageType = (arguments?.getSerializable("language") as LanguageTypes)

        language = Language.from(languageType, languageOptions)
        wordStr = language.formatWordForDisplay(word)
        // Built from the current face of each letter in the word.
        alternativeWord = language.alternativePresentation(word.getLetters().map { it.currentFace })
    }

    override fun onDestroy() {
        // Releases the engine created in onCreate.
        tts.shutdown()
        super.onDestroy()
    }

    /**
     * Order matters: initialiseProcessIntent may make processButton visible, and the custom-words
     * branch below hides it again for an invalid word.
     */
    private fun updateViews() {
        binding.wordTextView.text = wordStr

        binding.alternativeWordTextView.isVisible = !alternativeWord.isNullOrBlank()
        binding.alternativeWordTextView.text = alternativeWord

        initialiseProcessIntent()

        if (word.status == WordStatus.WORD_IS_VALID) {
            val points = word.points

            // For example, 12 points shows as "(+12)".
            binding.pointsTextView.text = String.format("(+%d)", points)
            binding.pointsTextView.visibility = View.VISIBLE
            // Runs in the view's lifecycle scope, so the database read is cancelled if the view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launch { updatePlayedCount(binding.numberPlayedTextView) }
        } else {
            if (language.options.hasCustomWords()) {
                binding.addCustomWordButton.visibility = View.VISIBLE
                binding.processButton.visibility = View.GONE
            }
        }

        // A valid, all-green word is green. A valid word that is not all green is yellow and its
        // points are hidden again. An invalid word is red.
        if (word.status == WordStatus.WORD_IS_VALID) {
            if (word.isAllGreen()) {
                binding.wordTextView.setTextColor(Color.rgb(0, 160, 0))
            } else {
                binding.wordTextView.setTextColor(Color.rgb(186, 186, 0))
                binding.pointsTextView.visibility = View.GONE
            }
        } else {
            binding.wordTextView.setTextColor(Color.rgb(208, 0, 0))
        }

        // The link row is only shown when the language gives a URL for the word's dictionary form.
        val url = language.getURL(language.formatWordForDictionary(word))
        if (url != null) {
            binding.urlTextView.visibility = View.VISIBLE
            binding.urlTextView.text = url.toString()
        }
    }

    /**
     * Handlers are attached before updateViews, and the TTS observer after it, so the speak button
     * follows the flag for the view's whole life.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = WordinfoFragmentBinding.bind(view).apply {
            addCustomWordButton.setOnClickListener { onAddCustomWordClick() }
            urlTextView.setOnClickListener { onUrlClick() }
            toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
            toolbar.setOnClickListener { onToolbarClick() }
            processButton.setOnClickListener { onProcessButtonClick(it) }
            speakButton.setOnClickListener { onSpeakButtonClick() }
        }

        updateViews()

        ttsAvailable.observe(viewLifecycleOwner) {
            binding.speakButton.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /* Show how often the word has been played. If the word has no play count yet, or the word
       is distinct, we show the star instead. */
    @SuppressLint("UseCompatLoadingForDrawables")
    private suspend fun updatePlayedCount(view: TextView) {
        // Looks up the stored word by its dictionary form and language id; if there is no row, the
        // count is 0.
        val dbWord = wordsDao.getWord(language.formatWordForDictionary(word), language.type.id)
        val count = dbWord?.count ?: 0

        // For example, a count of 3 on a word that is not distinct shows the "played n times" text
        // with 3. A count of 0, or a distinct word, shows the star and the "new" text.
        if (word.isDistinct || count == 0) {
            val drawable = resources.getDrawable(R.drawable.star, requireContext().theme)
            view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            view.setText(R.string.word_is_new)
        } else {
            view.text = getString(R.string.played_n_times, count)
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Builds the toolbar overflow menu: one item per app that handles ACTION_PROCESS_TEXT (group
     * 1), or an install-Translate item if there are none, then a share item (group 2).
     */
    private fun initialiseProcessIntent() {
        val processTextIntent = Intent()
            .setAction(Intent.ACTION_PROCESS_TEXT)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_PROCESS_TEXT, language.formatWordForDictionary(word))
            .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)

        val pm = requireContext().packageManager
        val resInfo = pm.queryIntentActivities(processTextIntent, 0)
        // Without a menu nothing is added and processButton keeps its layout state.
        val menu = binding.toolbar.menu ?: return

        // Group dividers exist only from API 28 on; they separate the app group from the share
        // group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(true)
        }

        val lastPackage = prefs.lastProcessPackage

        for (info in resInfo) {
            val label = info.activityInfo.loadLabel(pm)
            val packageName = info.activityInfo.packageName
            val activity = info.activityInfo.name

            Log.d(TAG, "$label: $info")

            val intent = Intent(processTextIntent).setClassName(packageName, activity)

            // All app items share id 0, so onMenuItemClick treats them through its last branch.
            val item = menu.add(1, 0, 0, label)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            item.intent = intent

            // For example, with lastPackage set to X and apps A and X, only X sets the button. If
            // no listed app matches, the button is not set at all.
            if (packageName != lastPackage) {
                if (lastPackage != null)
                    continue
            }

            // use the icon of the last chosen app for the process button; if no app was chosen
            // yet, each app supporting PROCESS_TEXT sets it in turn
            val drawable = info.loadIcon(pm)

            binding.processButton.visibility = View.VISIBLE
            binding.processButton.setImageDrawable(drawable)
            binding.processButton.tag = intent
        }
        // Item id 101 opens the store page for Google Translate, built by appConfig.
        if (resInfo.isEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl("com.google.android.apps.translate")))
            val item = menu.add(1, 101, 0, getString(R.string.word_info_install_google_translate))
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            item.intent = intent
        }

        // Item id 100 is handled in onMenuItemClick by wrapping this intent in a chooser.
        val item = menu.add(2, 100, 0, R.string.share)
        val intent = Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, language.formatWordForDictionary(word))
                .setType("text/plain")
        item.intent = intent
    }

    private fun onToolbarClick() {
        gameActivity?.expandBottomSheet()
        analytics.logEvent("word_info_expand", null)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Items without an intent are ignored. The click is reported as handled in every case.
        val intent = item.intent ?: return true
        try {
            if (item.itemId == 100) {
                startActivity(Intent.createChooser(intent, getString(R.string.share)))
                analytics.logEvent("word_info_share", null)
            } else if (item.itemId == 101) {
                startActivity(intent)
                analytics.logEvent("word_info_install_google_translate", null)
            } else {
                startActivityForResult(intent, 1000)

                // Storing the package makes the next initialiseProcessIntent use this app's icon
                // on processButton. If the launch throws, this line is skipped.
                prefs.lastProcessPackage = intent.component?.packageName
                analytics.logEvent("word_info_process_text", null)
            }
        } catch (e: ActivityNotFoundException) {
            // A failed launch is only logged.
            e.printStackTrace()
        }

        return true
    }

    private fun onSpeakButtonClick() {
        // Speaks word.toString() in the language's locale after checking that the engine supports
        // that locale.
        val locale = language.type.locale
        val s = word.toString()
        analytics.logEvent("word_info_speak", null)
        val result = tts.isLanguageAvailable(locale)

        // Any result not listed here makes the click do nothing.
        when (result) {
            TextToSpeech.LANG_NOT_SUPPORTED -> {
                MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.text_to_speech)
                        .setMessage(R.string.language_not_supported)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
            TextToSpeech.LANG_MISSING_DATA -> {
                MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.text_to_speech)
                        .setMessage(R.string.language_data_missing)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
            TextToSpeech.LANG_AVAILABLE,
            TextToSpeech.LANG_COUNTRY_AVAILABLE,
            TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE -> {
                tts.language = locale
                // QUEUE_FLUSH cuts off any speech in progress; the word text also serves as the
                // utterance id.
                tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, s)
            }
        }
    }

    private fun onProcessButtonClick(v: View) {
        // The tag holds the intent set in initialiseProcessIntent; without one, this cast throws.
        val intent = v.tag as Intent
        analytics.logEvent("word_info_process_text", null)
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, 1000)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun onAddCustomWordClick() {
        // The event is logged even when the host activity is missing and nothing else happens.
        analytics.logEvent("custom_word_add", null)
        val activity = gameActivity ?: return

        // Hands the word to the activity to be stored as valid, then closes the sheet.
        activity.setValidWordAsync(word, true)
        activity.hideBottomSheet()
    }

    private fun onUrlClick() {
        // Opens the language's dictionary page for the word's dictionary form.
        language.openURL(requireContext(), language.formatWordForDictionary(word))
    }
}
