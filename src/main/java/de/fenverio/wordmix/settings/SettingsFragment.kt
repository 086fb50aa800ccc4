/*
 * Builds a settings screen by inflating several preference XML resources into one screen, limited
 * to a single section when the "EXTRA_SCREEN" argument names one, and attaches click and change
 * listeners to the inflated preferences. Premium-gated options reject a change and open a purchase
 * dialog when premium features are off. The stored dictionary language decides which
 * language-option preferences are shown and enabled, and a coroutine fills in the word-count
 * summary from the words DAO. Preference changes are observed only between onResume and onPause,
 * and each resume re-applies the current language.
 */
package de.fenverio.wordmix.settings

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.XmlRes
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SeekBarPreference
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.base.navigation.Navigation
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.data.words.WordsDao
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasCustomWords
import de.fenverio.wordmix.language.hasSeparateGroups
import de.fenverio.wordmix.language.hasTwoLetterWords
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject
    lateinit var navigation: Navigation

    @Inject
    lateinit var premiumManager: PremiumManager

    @Inject
    lateinit var wordsDao: WordsDao

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var appConfig: AppConfig

    /**
     * Reads "dict_language" as a string and parses it to a numeric id; if the preferences or the
     * key are missing, it falls back to the id of LanguageTypes.UNDEFINED.
     */
    private fun getLanguageType() = LanguageTypes.from(
        preferenceManager.sharedPreferences?.getString("dict_language", null)?.toInt() ?: LanguageTypes.UNDEFINED.id
    )

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Starts from an empty screen so that addCategory can append headers and resources in call
        // order; each addPreferencesFromResource merges into this same screen.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())

        val extraScreen: String? = arguments?.getString("EXTRA_SCREEN")
        // When no arguments are passed, category headers are shown.
        val extraShowCategory: Boolean = arguments?.getBoolean("EXTRA_SHOW_CATEGORY", true) ?: true

        // A null EXTRA_SCREEN shows all four sections, a value such as "RULES" shows only that
        // section, and any other value shows none of them.
        if (extraScreen == null || extraScreen == "INTERFACE") {
            addCategory(R.xml.preferences_interface, R.string.prefs_interface, extraShowCategory)
            configureInterfacePreferences()
        }

        if (extraScreen == null || extraScreen == "RULES") {
            addCategory(R.xml.preferences_rules, R.string.prefs_rules, extraShowCategory)
            configureRulesPreferences()
        }

        if (extraScreen == null || extraScreen == "DICTIONARY") {
            addCategory(R.xml.preferences_language, R.string.prefs_available_languages, extraShowCategory)
            // Gets no header because the title is null, so these options sit directly below the
            // language list.
            addCategory(R.xml.preferences_languageoptions, null, false)
            addCategory(R.xml.preferences_dictionary, R.string.custom_dictionary, extraShowCategory)
            configureDictionaryPreferences()
        }

        if (extraScreen == null || extraScreen == "ABOUT") {
            addCategory(R.xml.preferences_about, R.string.about, extraShowCategory)
            configureAboutPreferences()
        }

        // Runs after all sections are inflated; findPreference returns null for sections that were
        // not added, so those updates are skipped.
        onLanguageSelected(getLanguageType())
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences?.let { prefs ->
            onSharedPreferenceChanged(prefs, "dict_language")
            prefs.registerOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Keys without a matching preference on this screen are ignored.
        key ?: return
        val preference = findPreference<Preference>(key) ?: return

        if (key == "dict_language" && preference is ListPreference) {
            // Uses the ListPreference's own value, so nothing happens here when the dictionary
            // section is not shown.
            onLanguageSelected(LanguageTypes.from(preference.value.toInt()))
        }
    }

    private fun addCategory(@XmlRes resId: Int, @StringRes title: Int?, showCategory: Boolean) {
        // A header is added only when a title is given and headers are enabled.
        if (title != null && showCategory) {
            val category = PreferenceCategory(requireContext())
            category.setTitle(title)
            category.isIconSpaceReserved = false
            preferenceScreen.addPreference(category)
        }
        addPreferencesFromResource(resId)
    }

    private fun configureInterfacePreferences() {
        // Returning true saves the new value and returning false keeps the old one. Premium users
        // can always change it, and anyone can switch it off. Switching it on without premium
        // opens the purchase dialog and leaves the value unchanged.
        findPreference<Preference>("opengl")?.setOnPreferenceChangeListener { _, newValue ->
            when {
                premiumManager.premiumFeaturesEnabled() -> true
                newValue == false -> true
                else -> {
                    navigation.buyNowFragment(true).show(parentFragmentManager, null)
                    false
                }
            }
        }

        findPreference<Preference>("speech")?.setOnPreferenceChangeListener { _, newValue ->
            when {
                premiumManager.premiumFeaturesEnabled() -> true
                newValue == false -> true
                else -> {
                    showBuyFragment()
                    false
                }
            }
        }

        findPreference<Preference>("shake")?.setOnPreferenceChangeListener { _, newValue ->
            when {
                premiumManager.premiumFeaturesEnabled() -> true
                // Only the list value "3" is gated; non-premium users may pick any other value.
                newValue as String == "3" -> {
                    showBuyFragment()
                    false
                }
                else -> true
            }
        }

    }

    private fun configureRulesPreferences() {
        // The summary is set once from the stored value and again in the change listener, which
        // runs before the new value is saved. For example, moving the slider to 7 formats the
        // summary with 7.
        findPreference<SeekBarPreference>("letters")?.let { letters ->
            letters.summary = getString(R.string.prefs_number_of_letters_format, letters.value)
            letters.setOnPreferenceChangeListener { _, newValue ->
                letters.summary = getString(R.string.prefs_number_of_letters_format, newValue as Int)
                true
            }
        }

        findPreference<Preference>("allow_reroll")?.setOnPreferenceChangeListener { _, newValue ->
            when {
                premiumManager.premiumFeaturesEnabled() -> true
                newValue == false -> true
                else -> {
                    showBuyFragment()
                    false
                }
            }
        }
    }

    private fun showBuyFragment() {
        navigation.buyNowFragment(true).show(parentFragmentManager, null)
    }

    private fun configureDictionaryPreferences() {
        findPreference<Preference>("words_list")?.let { words ->
            words.summary = ""
            words.setOnPreferenceClickListener {
                // The language is read at click time, so the list opens for the language selected
                // at that moment.
                startActivity(navigation.wordListIntent(getLanguageType(), null))
                true
            }
        }
    }

    private fun configureAboutPreferences() {
        findPreference<Preference>("show_rules")?.setOnPreferenceClickListener {
            // If rulesIntent returns null, the click is still consumed but nothing is started.
            navigation.rulesIntent()?.let { startActivity(it) }
            true
        }

        findPreference<Preference>("go_to_market")?.let { goToMarket ->
            goToMarket.summary = getString(R.string.prefs_go_to_market_long, appConfig.appStoreName)
            goToMarket.setOnPreferenceClickListener {
                analytics.logEvent("preferences_show_market", null)
                val string = requireContext().packageName
                // The store link is built from this app's own package name.
                val marketURI = appConfig.getMarketURI(string)
                startActivity(Intent(Intent.ACTION_VIEW, marketURI))
                true
            }
        }

        findPreference<Preference>("whats_new")?.setOnPreferenceClickListener {
            navigation.whatsNewFragment().show(parentFragmentManager, null)
            true
        }

        findPreference<Preference>("about")?.setOnPreferenceClickListener {
            navigation.aboutFragment().show(parentFragmentManager, null)
            true
        }
    }

    private fun updateLanguageOptionsPreferences(list: Collection<LanguageOption>) {
        preferenceScreen.updateLanguageOptionsPreferencesVisibility(list)
    }

    /**
     * Called on creation, on resume and on every language change, so visibility and enabled state
     * always follow the current selection.
     */
    private fun onLanguageSelected(lang: LanguageTypes) {
        // Runs in lifecycleScope and is cancelled once the fragment's lifecycle is destroyed. It
        // reads the language from preferences again rather than using lang.
        lifecycleScope.launch {
            updateWordListSummary()
        }
        val availableOptions = lang.availableOptions

        updateLanguageOptionsPreferences(availableOptions)

        // Each preference is disabled but stays visible when the language lacks that capability.
        findPreference<Preference>("edit_custom_words_screen")?.isEnabled = availableOptions.hasCustomWords()
        findPreference<Preference>("allow_separate_groups")?.isEnabled = availableOptions.hasSeparateGroups()
        findPreference<Preference>("allow_two_letter_words")?.isEnabled = availableOptions.hasTwoLetterWords()
    }

    private suspend fun updateWordListSummary() {
        val languageType = getLanguageType()
        val resources = requireContext().resources
        // Loads the whole word list only to count it. The count both picks the plural form and
        // fills the format, so 1 word gives the singular text with "1".
        val count = wordsDao.getWords(languageType).size
        val summary = resources.getQuantityString(R.plurals.prefs_show_words_list_long, count, count)
        findPreference<Preference>("words_list")?.summary = summary
    }

    companion object

}
