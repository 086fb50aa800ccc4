/*
 * Runs the real SettingsActivity and its fragments under Robolectric. Edits are made the way a
 * user would make them, and the results are read back from AppPreferences or from the
 * GameConfiguration the next game builds. Covers the premium gate on paid settings, the custom
 * words screen, and LanguageOptionsActivity.
 */
package de.fenverio.wordmix.settings

import android.os.Looper
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SeekBarPreference
import androidx.preference.TwoStatePreference
import de.fenverio.ui.game.GameConfiguration
import de.fenverio.wordmix.billing.BuyUpgradeFragment
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasGermanUmlautTiles
import de.fenverio.wordmix.language.hasTwoLetterWords
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * Reads the same app preferences the screens write, so assertions see what the screens stored.
     */
    private val prefs = AppPreferences(RuntimeEnvironment.getApplication())

    /**
     * Builds the activity, idles the main looper so pending fragment work finishes, and returns
     * the SettingsFragment held in R.id.content.
     */
    private fun settingsFragment(): SettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.content) as SettingsFragment
    }

    /**
     * Works like a user edit: the change listener may refuse the value, and only if it accepts is
     * the setter applied. The looper is then idled so any work the listener posted runs.
     */
    private fun <T> Preference.change(value: T, set: (T) -> Unit) {
        if (callChangeListener(value)) set(value)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun changedSettingsAreWhatTheNextGameUses() {
        val fragment = settingsFragment()
        fragment.findPreference<SeekBarPreference>("letters")!!.apply { change(12) { value = it } }
        fragment.findPreference<ListPreference>("timeout")!!.apply { change("60") { value = it } }
        fragment.findPreference<ListPreference>("dict_language")!!.apply { change("2") { value = it } }
        fragment.findPreference<TwoStatePreference>("allow_two_letter_words")!!.apply { change(false) { isChecked = it } }

        // The summary follows the changed letter count.
        assertEquals("12 letters", fragment.findPreference<Preference>("letters")!!.summary)
        // the language's own options are shown, the others' hidden
        assertTrue(fragment.findPreference<Preference>("use_german_umlaut_tiles")!!.isVisible)
        assertFalse(fragment.findPreference<Preference>("use_spanish_ll_tiles")!!.isVisible)

        val game = GameConfiguration.fromPreferences(prefs, false)
        assertEquals(12, game.letters)
        assertEquals(60, game.defaultTimeout)
        // The list value "2" selects German.
        assertEquals(LanguageTypes.GERMAN, game.language.type)
        assertFalse(game.language.options.hasTwoLetterWords())
    }

    /**
     * Free users are refused the paid setting values, while other values still apply.
     */
    @Test
    fun premiumSettingOpensTheBuyDialogForAFreeUserOnly() {
        val fragment = settingsFragment()
        // Loads the premium state from preferences before any change is tried.
        fragment.premiumManager.loadFromPreferences()
        val opengl = fragment.findPreference<TwoStatePreference>("opengl")!!
        val shake = fragment.findPreference<ListPreference>("shake")!!

        opengl.change(true) { opengl.isChecked = it }
        shake.change("3") { shake.value = it }
        // Both paid values were refused: 3D stays off, the shake action stays at ordinal 0, and
        // the buy dialog fragment was added.
        assertFalse(prefs.is3D)
        assertEquals(0, prefs.shakeActionType.ordinal)
        assertTrue(fragment.parentFragmentManager.fragments.any { it is BuyUpgradeFragment })
        // Value "2" is not refused for a free user and is stored.
        shake.change("2") { shake.value = it }
        assertEquals(2, prefs.shakeActionType.ordinal)

        fragment.premiumManager.activatePurchase("1234", false)
        // After the purchase, turning 3D off and on again passes the listener and is stored.
        opengl.change(false) { opengl.isChecked = it }
        opengl.change(true) { opengl.isChecked = it }
        assertTrue(prefs.is3D)
    }

    @Test
    fun customWordAddedOnItsScreenIsListed() {
        val fragment = settingsFragment()
        // The click replaces R.id.content with the custom words screen.
        fragment.findPreference<Preference>("edit_custom_words_screen")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val words = fragment.parentFragmentManager.findFragmentById(R.id.content) as CustomWordsFragment
        // Passes the typed word to the change listener, as the add dialog would.
        words.findPreference<Preference>("custom_words_add")!!.callChangeListener("quokka")

        val list = words.findPreference<PreferenceCategory>("custom_words_list")!!
        // The list fills in the background, so the test polls up to 200 times at 10 ms intervals.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.preferenceCount > 0) break
            Thread.sleep(10)
        }
        // The word is listed in upper case.
        assertEquals("QUOKKA", list.getPreference(0).title)
        assertTrue(words.findPreference<Preference>("custom_words_upload")!!.isEnabled)
    }

    @Test
    fun customWordsAreListedWhenTheScreenOpensAgainAndGoneOnceCleared() {
        val fragment = settingsFragment()
        fun open(): CustomWordsFragment {
            fragment.findPreference<Preference>("edit_custom_words_screen")!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return fragment.parentFragmentManager.findFragmentById(R.id.content) as CustomWordsFragment
        }
        // Always waits the full 100 rounds, about 1 s, instead of stopping early, so it can see
        // the count fall to zero as well as rise.
        fun CustomWordsFragment.listed(): Int {
            val list = findPreference<PreferenceCategory>("custom_words_list")!!
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            return list.preferenceCount
        }
        open().findPreference<Preference>("custom_words_add")!!.callChangeListener("wombat")
        // Going back and opening the screen again creates a new fragment, which has to load the
        // stored word from the database.
        fragment.parentFragmentManager.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()

        val words = open()
        assertEquals(1, words.listed())
        words.findPreference<Preference>("custom_words_clear")!!.performClick()
        assertEquals(0, words.listed())
    }

    @Test
    fun languageOptionsChangeTheGamesOptions() {
        // The language is set before the activity is built, so the fragment sees German when it
        // decides which options to show.
        prefs.language = LanguageTypes.GERMAN.id
        val activity = Robolectric.buildActivity(LanguageOptionsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content) as LanguageOptionsFragment
        val umlauts = fragment.findPreference<TwoStatePreference>("use_german_umlaut_tiles")!!
        assertTrue(umlauts.isVisible)
        assertFalse(fragment.findPreference<Preference>("use_french_w_tiles")!!.isVisible)

        // Flips the option from whatever state it starts in, so the test does not depend on its
        // default.
        umlauts.change(!umlauts.isChecked) { umlauts.isChecked = it }
        assertEquals(umlauts.isChecked, GameConfiguration.fromPreferences(prefs, false).language.options.hasGermanUmlautTiles())
    }
}
