/*
 * Builds a settings screen by stacking several preference XML resources, either all of them or one
 * section picked through fragment arguments, and attaches listeners to the preferences they
 * define. After the sections are added, `onLanguageSelected` runs with the stored `dict_language`
 * value. `onResume` runs it again and registers the fragment as a shared-preference listener, and
 * `onPause` unregisters it. A language change updates the language-option preferences, the enabled
 * states and the word-list summary, whose count is read from `WordsDB` off the main thread.
 * Several switches are tied to `PremiumManager`: without premium they show `BuyUpgradeFragment`
 * and reject the new value.
 */
package de.fenverio.wordmix.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import com.google.firebase.analytics.FirebaseAnalytics
import de.fenverio.wordmix.Config
import de.fenverio.wordmix.R
import de.fenverio.wordmix.about.AboutFragment
import de.fenverio.wordmix.billing.BuyUpgradeFragment
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.database.WordsDB
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.rules.RulesActivity
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog
import de.fenverio.wordmix.wordlist.WordListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsFragment : PreferenceFragmentCompat(), OnSharedPreferenceChangeListener {

    /**
     * Created lazily on first use, which is inside a click handler, so `requireContext` only runs
     * while the fragment is attached.
     */
    private val analytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(requireContext())
    }

    private val languageType: LanguageType
        get() {
            val sharedPreferences = getPreferenceManager().sharedPreferences!!
            // The language is stored as a numeric string. A missing key falls back to the
            // UNDEFINED id, and a non-numeric string makes `toInt` throw. For example, "2" becomes
            // `LanguageType.from(2)`.
            return sharedPreferences.getString("dict_language", null)?.toInt().let {
                LanguageType.from(it ?: LanguageType.UNDEFINED.id)
            }
        }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Starts from an empty screen because the content is assembled from several XML resources
        // instead of one root file.
        preferenceScreen = preferenceManager.createPreferenceScreen(activity)
        // A null `EXTRA_SCREEN` means every section is added. `showCategory` defaults to true when
        // there are no arguments or the extra is absent.
        val screen = arguments?.getString(EXTRA_SCREEN)
        val showCategory = arguments?.getBoolean(EXTRA_SHOW_CATEGORY, true) ?: true

        if (screen == null || screen == "INTERFACE") {
            addCategory(R.xml.preferences_interface, R.string.prefs_interface, showCategory)
            configureInterfacePreferences()
        }

        if (screen == null || screen == "RULES") {
            addCategory(R.xml.preferences_rules, R.string.prefs_rules, showCategory)
            configureRulesPreferences()
        }

        if (screen == null || screen == "DICTIONARY") {
            addCategory(R.xml.preferences_language, R.string.prefs_available_languages, showCategory)
            // Passing a null title adds these options without their own header, so they follow the
            // language category directly.
            addCategory(R.xml.preferences_languageoptions, null, false)
            addCategory(R.xml.preferences_dictionary, R.string.custom_dictionary, showCategory)
            configureDictionaryPreferences()
        }

        if (screen == null || screen == "ABOUT") {
            addCategory(R.xml.preferences_about, R.string.about, showCategory)
            configureAboutPreferences()
        }

        // Brings option states and the word-list summary in line with the stored language as soon
        // as the screen is built.
        onLanguageSelected(languageType)
    }

    override fun onResume() {
        super.onResume()

        val sharedPreferences = preferenceScreen.sharedPreferences!!
        // Re-applies the current language on every resume, because changes made while the listener
        // was unregistered would otherwise be missed. This only has an effect when the
        // `dict_language` ListPreference is on this screen.
        onSharedPreferenceChanged(sharedPreferences, "dict_language")
        preferenceScreen.sharedPreferences!!.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in `onResume`, so no callbacks arrive while the fragment is
        // paused.
        preferenceScreen.sharedPreferences!!.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        val preference = findPreference<Preference>(key)

        // Other keys, or screens without the language list, are ignored. The list's stored string
        // value is parsed to the language id.
        if (key == "dict_language" && preference is ListPreference) {
            onLanguageSelected(LanguageType.from(preference.value.toInt()))
        }
    }

    private fun addCategory(xml: Int, title: Int?, show: Boolean) {
        // A header is added only when there is a title and headers are wanted. The XML is inflated
        // in either case.
        if (title != null && show) {
            PreferenceCategory(activity).also { cat ->
                cat.setTitle(title)
                cat.isIconSpaceReserved = false
                preferenceScreen.addPreference(cat)
            }
        }

        addPreferencesFromResource(xml)
    }

    private fun configureInterfacePreferences() {
        // Setup premium preferences
        findPreference<Preference>("opengl")?.setOnPreferenceChangeListener { _, newValue ->
            if (!PremiumManager.premiumFeaturesEnabled() && (newValue !is Boolean || newValue != false)) {
                BuyUpgradeFragment().show(requireActivity().supportFragmentManager, null)
                false
            } else {
                true
            }
        }

        findPreference<Preference>("speech")?.setOnPreferenceChangeListener { _, newValue ->
            if (!PremiumManager.premiumFeaturesEnabled() && (newValue !is Boolean || newValue != false)) {
                BuyUpgradeFragment().show(requireActivity().supportFragmentManager, null)
                false
            } else {
                true
            }
        }

        findPreference<Preference>("shake")?.setOnPreferenceChangeListener { _, newValue ->
            if (!PremiumManager.premiumFeaturesEnabled() && newValue as String == "3") {
                BuyUpgradeFragment().show(requireActivity().supportFragmentManager, null)
                false
            } else {
                true
            }
        }
    }

    private fun configureRulesPreferences() {
        findPreference<SeekBarPreference>("letters")?.let { preference ->
            preference.summary = getString(R.string.prefs_number_of_letters_format, preference.value)
            preference.setOnPreferenceChangeListener { _, newValue ->
                val value = newValue as Int
                preference.summary = getString(R.string.prefs_number_of_letters_format, value)
                true
            }
        }

        findPreference<Preference>("allow_reroll")?.setOnPreferenceChangeListener { _, newValue ->
            if (!PremiumManager.premiumFeaturesEnabled() && newValue != false) {
                BuyUpgradeFragment().show(requireActivity().supportFragmentManager, null)
                false
            } else {
                true
            }
        }
    }

    private fun configureDictionaryPreferences() {
        findPreference<Preference>("words_list")?.let { preference ->
            preference.summary = ""
            preference.setOnPreferenceClickListener {
                val intent = Intent(requireContext(), WordListActivity::class.java)
                // The language is read when the item is clicked, so the list opens for whichever
                // language is stored at that moment.
                intent.putExtra("language", languageType)
                startActivity(intent)
                true
            }
        }
    }

    private fun configureAboutPreferences() {
        findPreference<Preference>("show_rules")?.let { preference ->
            preference.setOnPreferenceClickListener {
                startActivity(Intent(activity, RulesActivity::class.java))
                true
            }
        }

        findPreference<Preference>("go_to_market")?.let { preference ->
            preference.summary = getString(R.string.prefs_go_to_market_long, "Google Play Store")
            preference.setOnPreferenceClickListener {
                analytics.logEvent("preferences_show_market", null)
                val uri = Uri.parse(Config.getMarketURI("de.fenverio.wordmix"))
                startActivity(Intent(Intent.ACTION_VIEW, uri))

                true
            }
        }

        findPreference<Preference>("whats_new")?.let { preference ->
            preference.setOnPreferenceClickListener {
                WhatsNewDialog().show(requireActivity().supportFragmentManager, null)
                true
            }
        }

        findPreference<Preference>("about")?.let { preference ->
            preference.setOnPreferenceClickListener {
                AboutFragment().show(requireActivity().supportFragmentManager, null)
                true
            }
        }
    }

    internal fun updateLanguageOptionsPreferences(options: LanguageOptions) {
        updateLanguageOptionsPreferencesVisibility(preferenceScreen, options)
    }

    internal fun onLanguageSelected(lang: LanguageType) {
        // The count is loaded in the fragment's lifecycle scope and is cancelled with it. The code
        // below does not wait for it to finish.
        lifecycleScope.launch {
            updateWordListSummary()
        }

        // The option set comes from the selected language. It drives both which option preferences
        // are updated and which preferences are enabled below.
        val options = LanguageOptions(Language.from(lang).availableOptions)
        updateLanguageOptionsPreferences(options)

        findPreference<Preference>("edit_custom_words_screen")?.isEnabled = options.hasCustomWords()

        findPreference<Preference>("allow_separate_groups")?.isEnabled = options.hasSeparateGroups()
        findPreference<Preference>("allow_two_letter_words")?.isEnabled = options.hasTwoLetterWords()
    }

    private suspend fun updateWordListSummary() {
        // The language and context are captured on the main thread before switching to IO.
        // `requireContext` throws if the fragment is already detached.
        val languageType = languageType
        val context = requireContext()
        val resources = context.resources
        val n = withContext(Dispatchers.IO) {
            val db = WordsDB(context)
            try {
                // If the database fails to open the count is 0, and `finally` closes it on every
                // path, including exceptions.
                if (db.open()) {
                    db.getAllWords(languageType).size
                } else {
                    0
                }
            } finally {
                db.close()
            }
        }
        // `n` picks the plural form and is also formatted into the text. For example, 0 and 1 may
        // select different strings.
        val summary = resources.getQuantityString(R.plurals.prefs_show_words_list_long, n, n)
        findPreference<Preference>("words_list")?.summary = summary
    }

    companion object {
        const val EXTRA_SCREEN = "EXTRA_SCREEN"
        const val EXTRA_SHOW_CATEGORY = "EXTRA_SHOW_CATEGORY"
    }
}
