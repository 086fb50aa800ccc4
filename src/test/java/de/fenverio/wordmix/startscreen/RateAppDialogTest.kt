/*
 * Checks when RateAppDialog.checkShowRateDialog decides the dialog is due, based on the start
 * count, the first-start time and rateShowAgain. It also checks that the start screen shows the
 * dialog and what each of its buttons starts. The preferences are the app's own, shared with the
 * activity under test.
 */
package de.fenverio.wordmix.startscreen

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.Button
import de.fenverio.ui.game.GameActivity
import de.fenverio.wordmix.R
import de.fenverio.wordmix.data.preferences.AppPreferences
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
class RateAppDialogTest {
    private val prefs = AppPreferences(RuntimeEnvironment.getApplication())
    /**
     * 5 × 24 × 3600 × 1000 = 432,000,000 ms.
     */
    private val fiveDays = 5L * 24 * 3600 * 1000

    @Test
    fun dueAfterEightStartsAndFourDaysOnly() {
        // Eight calls with a recent first start all return false; once the first start is moved
        // five days back, the next call returns true.
        repeat(8) { assertFalse(RateAppDialog.checkShowRateDialog(prefs)) }
        prefs.ratefirstStarted = System.currentTimeMillis() - fiveDays
        assertTrue(RateAppDialog.checkShowRateDialog(prefs))
        // counters restart after showing
        assertEquals(0L, prefs.rateNumberOfStarts)
        // With rateShowAgain false, the check returns false even with a high start count and a
        // long-past first start.
        prefs.rateShowAgain = false
        prefs.rateNumberOfStarts = 100
        prefs.ratefirstStarted = 1
        assertFalse(RateAppDialog.checkShowRateDialog(prefs))
    }

    @Test
    fun startScreenShowsItAndEachButtonDoesWhatItNames() {
        // The preset count and first-start time make the check run by the start screen show the
        // dialog.
        prefs.rateNumberOfStarts = 7
        prefs.ratefirstStarted = System.currentTimeMillis() - fiveDays
        // Robolectric knows no icon of the app unless given one
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setApplicationIcon("de.fenverio.wordmix", ColorDrawable())
        val a = Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<RateAppDialog>().single()
        val view = dialog.requireView()

        // The first button starts GameActivity in demo mode.
        view.findViewById<Button>(R.id.link_button).performClick()
        val demo = shadowOf(a).nextStartedActivity
        assertEquals(GameActivity::class.java.name, demo.component?.className)
        assertTrue(demo.getBooleanExtra("demo", false))

        // The second button opens the store page and turns off further rate prompts.
        view.findViewById<Button>(R.id.upgrade_button).performClick()
        val market = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=de.fenverio.wordmix", market.dataString)
        assertFalse(prefs.rateShowAgain)
    }
}
