/*
 * Drives HighScoreActivity end to end under Robolectric. The test writes two games to the database
 * file, opens the activity, then checks sorting, the language filter, the detail dialog and
 * clearing. It reads the list's points after each step. DeviceSpinner makes a spinner report a new
 * selection only after layout, as on a device, so every selection is followed by idle() to let
 * layout, listeners and Room's background queries finish.
 */
package de.fenverio.highscore

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.AbsSpinner
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import de.fenverio.highscore.detail.DetailItem
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.language.LanguageTypes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAbsSpinner
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.shadows.ShadowDialog

/**
 * Tests shadowing AbsSpinner with [DeviceSpinner] also name this (nonexistent) package to instrument: that gives
 * them a sandbox of their own, so the shadow does not leak into other tests' spinners.
 */
const val DEVICE_SPINNER_SANDBOX = "de.fenverio.highscore.devicespinner"

/** Leaves AbsSpinner as on a device, where a new selection is reported after the next layout. */
@Implements(AbsSpinner::class)
class DeviceSpinner : ShadowAbsSpinner() {
    /**
     * Robolectric fills this with the spinner that the shadow belongs to.
     */
    @RealObject private lateinit var real: AbsSpinner

    /**
     * Calls AbsSpinner's own setSelection instead of ShadowAbsSpinner's override. The selection
     * listener therefore fires after the next layout rather than right away.
     */
    @Implementation
    override fun setSelection(position: Int) = reflector(AbsSpinnerReflector::class.java, real).setSelection(position)

    @ForType(AbsSpinner::class)
    interface AbsSpinnerReflector {
        // @Direct calls the real method body, bypassing the shadow, so the call does not loop back
        // into this class.
        @Direct fun setSelection(position: Int)
    }
}

/**
 * instrumentedPackages puts this test in its own sandbox, separate from tests that use the plain
 * spinner shadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceSpinner::class], instrumentedPackages = [DEVICE_SPINNER_SANDBOX])
class HighScoreActivityTest {
    /**
     * 40 rounds of 20 ms sleep plus draining the main looper, about 800 ms. This gives Room's
     * queries time to run off the main thread and post their results.
     */
    private fun idle() = repeat(40) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun listsGamesOfAllLanguagesFiltersShowsDetailsAndClears() {
        // "highscores.db" is written through its own Room instance and closed before the activity
        // opens the same file.
        val app = RuntimeEnvironment.getApplication()
        // two finished games in different languages, in the file the app's HighScoreModule opens
        Room.databaseBuilder(app, HighScoreDB::class.java, "highscores.db").build().apply {
            // runBlocking waits for the insert to finish before close() runs.
            runBlocking {
                // From the figures asserted below, the German game has 30 points, 3 words, 9 of 10
                // letters and 200 seconds.
                highScoreDao().addHighScores(listOf(
                    HighScore(0, LanguageTypes.GERMAN.id, 30, 3, 9, 10, 200, "HAUS", 8, "HAUS", 8),
                    HighScore(0, LanguageTypes.ENGLISH.id, 20, 6, 12, 12, 100, "CAT", 5, "DOGS", 6),
                ))
            }
        }.close()

        // as the start screen's Highscores button starts it
        val intent = Intent(app, HighScoreActivity::class.java).putExtra("highscore_id", -1L).putExtra("dictionary", -1)
        // setup() takes the activity through create, start and resume until it is visible.
        val activity = Robolectric.buildActivity(HighScoreActivity::class.java, intent).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.listView)
        // Re-reads the adapter's currentList on each call, so it reflects the last list the
        // adapter received.
        val points = { (0 until list.adapter!!.itemCount).map { (list.adapter as HighScoreAdapter).currentList[it].highScore.points } }
        // In the initial order, the German game's 30 points come before the English game's 20.
        assertEquals(listOf(30, 20), points())

        // The spinner position is taken as the enum ordinal. The English game has 6 words and the
        // German game 3, so 20 comes first.
        activity.findViewById<Spinner>(R.id.sortBy).setSelection(OrderBy.NUMBER_OF_WORDS.ordinal)
        idle()
        assertEquals(listOf(20, 30), points())

        val languages = activity.findViewById<Spinner>(R.id.language_spinner)
        // GERMAN's position is looked up in getTypesForSelection(activity, true, true), which is
        // taken as the spinner's entry order.
        languages.setSelection(LanguageTypes.getTypesForSelection(activity, true, true).indexOf(LanguageTypes.GERMAN))
        idle()
        assertEquals(listOf(30), points())
        // the row that moved up is ranked again
        assertEquals("#1:", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.place).text.toString())

        // Clicking the row opens an AlertDialog, which ShadowDialog reports as the latest dialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = ShadowDialog.getLatestDialog() as AlertDialog
        val figures = (0 until detail.listView.adapter.count).map { (detail.listView.adapter.getItem(it) as DetailItem).value }
        // 200 seconds is shown as "3:20". The row continues with 9 of 10 letters, 3 words, and the
        // best and longest word, each "HAUS" with 8 points.
        assertEquals(listOf(LanguageTypes.GERMAN.getFullName(activity), 30, "3:20", "9 / 10", 3, "HAUS (+8)", "HAUS (+8)"), figures)
        detail.dismiss()

        // Goes back to the spinner's first entry before clearing.
        languages.setSelection(0)
        idle()
        shadowOf(activity).clickMenuItem(R.id.clear)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Nothing is left in the list after the confirmed clear.
        assertEquals(emptyList<Int>(), points())
    }
}
