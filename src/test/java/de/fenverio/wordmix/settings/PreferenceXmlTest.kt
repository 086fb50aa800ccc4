/*
 * Inflates all seven settings XML files into one preference screen hosted by a plain
 * AppCompatActivity. It then checks list defaults and entry values, and how
 * updateLanguageOptionsPreferencesVisibility shows or hides the options of each language.
 */
package de.fenverio.wordmix.settings

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import de.fenverio.wordmix.language.LanguageTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings XMLs inflate with the app's preference types, without the Hilt screens around them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferenceXmlTest {

    /**
     * Fragments need a public class with a no-argument constructor so the fragment manager can
     * create them. This one starts from an empty screen and appends each XML in turn.
     */
    class Screens : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
            listOf(R.xml.preferences_interface, R.xml.preferences_rules, R.xml.preferences_language,
                R.xml.preferences_languageoptions, R.xml.preferences_dictionary, R.xml.preferences_about,
                R.xml.preferences_headers).forEach { addPreferencesFromResource(it) }
        }
    }

    @Test
    fun preferencesInflateAndLanguageOptionsFollowTheLanguage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val screens = Screens()
        // commitNow runs onCreatePreferences before findPreference is called below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screens).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val language = screens.findPreference<ListPreference>("dict_language")!!
        // ListPreference stores strings, so the language id is compared in its string form.
        assertEquals(LanguageTypes.ENGLISH.id.toString(), language.value)
        assertTrue(LanguageTypes.HIRAGANA.id.toString() in language.entryValues)
        assertTrue("random" in screens.findPreference<ListPreference>("theme")!!.entryValues)

        // Given Spanish's options, the Spanish tile option is shown, the German one hidden, and
        // the two-letter option shown.
        screens.preferenceScreen.updateLanguageOptionsPreferencesVisibility(LanguageTypes.SPANISH.availableOptions)
        assertTrue(screens.findPreference<Preference>("use_spanish_ll_tiles")!!.isVisible)
        assertFalse(screens.findPreference<Preference>("use_german_umlaut_tiles")!!.isVisible)
        assertTrue(screens.findPreference<Preference>("allow_two_letter_words")!!.isVisible)
    }
}
