/*
 * Fills the language options screen from preferences_languageoptions and shows only the options
 * that the stored language offers. The extension function walks
 * LanguageOptionsActivity.supportedOptions and toggles each matching preference's visibility.
 */
package de.fenverio.wordmix.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import javax.inject.Inject

@AndroidEntryPoint
class LanguageOptionsFragment : Hilt_LanguageOptionsFragment() {

    @Inject
    lateinit var prefs: AppPreferences

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_languageoptions, rootKey)
        // prefs was injected during onAttach, which comes before onCreatePreferences, so the
        // current language can be read here.
        preferenceScreen.updateLanguageOptionsPreferencesVisibility(LanguageTypes.from(prefs.language).availableOptions)
    }
}

/**
 * Shows the language option preferences of this screen that the language offers and hides the others.
 */
fun PreferenceScreen.updateLanguageOptionsPreferencesVisibility(options: Collection<LanguageOption>) {
    LanguageOptionsActivity.supportedOptions.forEach {
        // For example, an option in supportedOptions that the language lacks becomes invisible. A
        // key with no preference on this screen gives null and is skipped. Options outside
        // supportedOptions are never touched.
        findPreference<Preference>(it.prefKey)?.isVisible = it in options
    }
}
