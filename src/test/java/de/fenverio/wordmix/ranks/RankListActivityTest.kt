/*
 * Runs the rank list the way a user sees it. A local high score is stored on disk, a rank name is
 * chosen through the refresh dialog, and then the list posts the own stats and fetches others.
 * Sorting, the language filter, a player's detail dialog and the preferences screen are checked
 * against that data. The other two tests check the total over all languages that the list opens
 * with, and the post made by RanksPostService. Preferences and highscores.db are shared between
 * the test and the activities.
 */
package de.fenverio.wordmix.ranks

import android.app.job.JobParameters
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.data.stats.RanksPostService
import de.fenverio.wordmix.data.stats.api.StatsApiModule
import de.fenverio.wordmix.language.LanguageTypes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rank list as a user opens it from the start screen, through the App's Hilt component. */
@RunWith(RobolectricTestRunner::class)
class RankListActivityTest {
    /**
     * The default shared preferences hold dict_language, rankName and statsID for the app code as
     * well as for this test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Drains the main looper up to 300 times, 20 ms apart (about 6 s), and returns as soon as the
     * check holds. Otherwise it throws AssertionError.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    /**
     * Reads only the rows the RecyclerView has laid out; a row without a name view gives null.
     */
    private fun rowTexts(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.name)?.text?.toString()
    }

    /**
     * The own player's row is the activated one. singleOrNull gives null when no row, or more than
     * one row, is activated.
     */
    private fun ownCriteria(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .singleOrNull { it.isActivated }?.findViewById<TextView>(R.id.first_criteria)?.text?.toString()

    @Test
    fun nameStatsSortFilterDetailAndPreferences() {
        // The language is stored as the string "1", and the score below is in language 1.
        prefs.edit().putString("dict_language", "1").commit()
        Room.databaseBuilder(app, HighScoreDB::class.java, "highscores.db").build().apply {
            // The score goes into highscores.db on disk, and the builder is closed before any
            // activity starts. The own row's total of 31000 checked below comes from this score.
            runBlocking { highScoreDao().addHighScore(HighScore(0, 1, 31000, 10, 13, 13, 120, "WORD", 9, "WORDS", 10)) }
            close()
        }
        var activity = Robolectric.buildActivity(RankListActivity::class.java).setup().get()
        // With no rank name stored yet, refresh shows the name dialog.
        shadowOf(activity).clickMenuItem(R.id.refresh)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.name).setText("no spaces")
        dialog.findViewById<Button>(R.id.okButton).performClick()
        // A name containing a space is refused with a toast, and nothing is saved.
        assertEquals(activity.getString(R.string.rank_name_error), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.name).setText("Tester")
        dialog.findViewById<Button>(R.id.okButton).performClick()
        assertEquals("Tester", prefs.getString("rankName", null))

        // opened again with a name: the own stats are posted, then the stand-in's list is fetched
        activity = Robolectric.buildActivity(RankListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        activity.findViewById<Spinner>(R.id.language_spinner)
            .setSelection(LanguageTypes.getTypesForSelection(activity, true, true).indexOf(LanguageTypes.ENGLISH))
        // Both a fetched player and the own name must appear before the own row's criterion is
        // read.
        idleUntil { "Ben" in rowTexts(list) && "Tester" in rowTexts(list) }
        assertEquals("31000", ownCriteria(list))

        activity.findViewById<Spinner>(R.id.sortBy).setSelection(OrderBy.POINTS_PER_GAME.ordinal)
        // One stored game of 31000 points gives 31000.00 per game, shown with two decimals.
        idleUntil { ownCriteria(list) == "31000.00" }
        activity.findViewById<Spinner>(R.id.language_spinner)
            .setSelection(LanguageTypes.getTypesForSelection(activity, true, true).indexOf(LanguageTypes.GERMAN))
        // After switching to German, Anna is shown and Ben is gone.
        idleUntil { "Anna" in rowTexts(list) && "Ben" !in rowTexts(list) }

        list.getChildAt(rowTexts(list).indexOf("Anna")).performClick()
        val detail = ShadowDialog.getLatestDialog() as AlertDialog
        // Row 1 of the detail dialog holds 52000 for Anna.
        assertEquals("52000", detail.listView.adapter.run { (getItem(1) as de.fenverio.wordmix.ranks.detail.DetailItem).value.toString() })

        shadowOf(activity).clickMenuItem(R.id.preferences)
        // The preferences screen is built from the intent that the menu click started.
        val prefsActivity = Robolectric.buildActivity(RankListPreferencesActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        val fragment = prefsActivity.supportFragmentManager.findFragmentById(R.id.content) as RankListPreferencesFragment
        // The summary is filled in later, so it is awaited before it is read.
        idleUntil { fragment.findPreference<androidx.preference.Preference>("rankPointsTotal")?.summary == "31000" }
        assertEquals("Tester", fragment.findPreference<androidx.preference.Preference>("rankName")?.summary)
        // The preference's change listener refuses a name containing a space, as the dialog did.
        assertFalse(fragment.findPreference<androidx.preference.Preference>("rankName")!!.callChangeListener("a b"))
    }

    @Test
    fun allLanguagesListThatOpensSumsTheGamesOfEveryLanguage() {
        // One score in each of two languages: 300 in language 1 and 200 in language 2.
        Room.databaseBuilder(app, HighScoreDB::class.java, "highscores.db").build().apply {
            runBlocking {
                highScoreDao().addHighScore(HighScore(0, 1, 300, 3, 13, 13, 60, "WORD", 9, "WORDS", 10))
                highScoreDao().addHighScore(HighScore(0, 2, 200, 3, 13, 13, 60, "HAUS", 9, "HAUSE", 10))
            }
            close()
        }
        var activity = Robolectric.buildActivity(RankListActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.refresh)
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.name).setText("Everywhere")
            findViewById<Button>(R.id.okButton).performClick()
        }

        activity = Robolectric.buildActivity(RankListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { "Everywhere" in rowTexts(list) }
        // All languages together: 300 + 200 = 500.
        assertEquals("500", ownCriteria(list))
        val posted = runBlocking { StatsApiModule().run { provideStatsApi(provideMoshi()) }.getStats() }
        // The post for all languages is stored under language -1 for this install's statsID.
        assertTrue(posted.stats!!.any { it.playerId == prefs.getString("statsID", null) && it.language == -1 && it.pointsTotal == 500 })
    }

    @Test
    fun postServiceWhenRunPostsTheOwnStats() {
        prefs.edit().putString("rankName", "Poster").commit()
        Room.databaseBuilder(app, HighScoreDB::class.java, "highscores.db").build().apply {
            runBlocking { highScoreDao().addHighScore(HighScore(0, 2, 777, 3, 13, 13, 60, "HAUS", 9, "HAUSE", 10)) }
            close()
        }
        val service = Robolectric.buildService(RanksPostService::class.java).create().get()
        // Takes the constructor with the most parameters and fills ints with 100, booleans with
        // false and everything else with null, which gives a JobParameters to call onStartJob
        // with.
        val ctor = JobParameters::class.java.constructors.maxBy { it.parameterCount }
        val params = ctor.newInstance(*ctor.parameterTypes.map {
            when (it) { Int::class.javaPrimitiveType -> 100; Boolean::class.javaPrimitiveType -> false; else -> null }
        }.toTypedArray()) as JobParameters

        // true means the job keeps running after onStartJob returns, so its end is awaited through
        // isJobFinished.
        assertTrue(service.onStartJob(params))
        idleUntil { shadowOf(service).isJobFinished }
        val posted = runBlocking { StatsApiModule().run { provideStatsApi(provideMoshi()) }.getStats() }
        // The post carries the service's player id, the stored name and the one game's 777 points.
        assertTrue(posted.stats!!.any { it.playerId == service.statsManager.playerId && it.pointsTotal == 777 && it.name == "Poster" })
    }
}
