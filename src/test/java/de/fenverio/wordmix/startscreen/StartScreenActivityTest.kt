/*
 * Starts StartScreenActivity under Robolectric and checks that each start-screen button launches
 * the activity it names. It also checks that the options menu shares the store link, toggles sound
 * and opens AboutFragment. The app icon is set before each start.
 */
package de.fenverio.wordmix.startscreen

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import de.fenverio.highscore.HighScoreActivity
import de.fenverio.ui.game.GameActivity
import de.fenverio.view.WordMixView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.about.AboutFragment
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.ranks.RankListActivity
import de.fenverio.wordmix.rules.RulesActivity
import de.fenverio.wordmix.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartScreenActivityTest {
    /**
     * Sets the icon, builds and resumes the activity, and idles the main looper so posted work has
     * run before checks.
     */
    private fun start(): StartScreenActivity {
        // Robolectric knows no icon of the app unless given one (About shows it)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setApplicationIcon("de.fenverio.wordmix", ColorDrawable())
        return Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun buttonsStartTheScreensTheyName() {
        val a = start()
        // The container's first child is the animated WordMixView.
        assertTrue(a.findViewById<ViewGroup>(R.id.start_screen_view_container).getChildAt(0) is WordMixView)
        // On a fresh start, continue is disabled.
        assertFalse(a.findViewById<View>(R.id.continue_game).isEnabled)
        // performClick returns true only when a click listener handled the click; the activity
        // started by each click is then taken from the shadow.
        mapOf(
            R.id.new_game to GameActivity::class.java, R.id.highscores to HighScoreActivity::class.java,
            R.id.show_ranklist to RankListActivity::class.java, R.id.preferences to SettingsActivity::class.java,
            R.id.rules to RulesActivity::class.java
        ).forEach { (id, cls) ->
            assertTrue(a.findViewById<View>(id).performClick())
            assertEquals(cls.name, shadowOf(a).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun menuSharesTogglesSoundAndShowsAbout() {
        val a = start()
        val sa = shadowOf(a)
        // The menu is built here and passed to onCreateOptionsMenu so the test holds it and can
        // read item titles; clickMenuItem dispatches by item id.
        val menu = MenuBuilder(a).also { a.onCreateOptionsMenu(it) }
        sa.clickMenuItem(R.id.share)
        // Share starts a chooser, and the send intent is carried inside it as an extra.
        val send = sa.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://play.google.com/store/apps/details?id=de.fenverio.wordmix", send.getStringExtra(Intent.EXTRA_TEXT))

        val prefs = AppPreferences(a.application)
        val before = prefs.sounds
        sa.clickMenuItem(R.id.soundOnOff)
        assertEquals(!before, prefs.sounds)
        // The title names the action the next click would take: with sound on before the click,
        // the item now reads sound on, and the reverse.
        val title = a.getString(if (before) R.string.sound_off else R.string.sound_on)
        assertEquals(title, menu.findItem(R.id.soundOnOff).title.toString())

        sa.clickMenuItem(R.id.show_about)
        // Idling lets the fragment transaction for AboutFragment run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.fragments.any { it is AboutFragment })
    }
}
