/*
 * Opens ResultsTabActivity for a finished four-tile game, with CAT laid and E left over, and
 * checks the summary tab, the word list tab and the high score tab. The game is built by hand on a
 * Board with a fixed one-word dictionary. Two high scores are written to the on-disk database that
 * the activity reads, and the intent carries the bundle from ResultsViewModel.makeBundle. Loading
 * runs in the background, so idle waits a fixed time after the activity starts and after each tab
 * switch.
 */
package de.fenverio.ui.results

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import androidx.room.Room
import de.fenverio.highscore.DEVICE_SPINNER_SANDBOX
import de.fenverio.highscore.DeviceSpinner
import de.fenverio.ui.game.R
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.dictionary.FixedListDictionary
import de.fenverio.wordmix.extensions.checkWord
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceSpinner::class], instrumentedPackages = [DEVICE_SPINNER_SANDBOX])
class ResultsTabActivityTest {
    private val language = English(setOf())

    /**
     * 40 rounds of a 20 ms sleep and a main looper run, about 0.8 seconds, with no condition to
     * stop early.
     */
    private fun idle() = repeat(40) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun resultsShowTheGameInEachTabAndNewGameAsksForOne() {
        val dictionary = FixedListDictionary(language).apply { add("CAT") }
        val pool = LetterPool(4, dictionary)
        listOf("C", "A", "T", "E").forEachIndexed { i, f -> pool[i].scramble(arrayOf(f)) }
        val board = Board(1f, 20f).apply { setLetterPool(pool) }
        pool.forEachIndexed { i, l -> l.moveTo(i * 300f, 0f) }
        // Drops tiles 1 and 2 beside the tile before, giving C A T; E stays loose.
        for (i in 1..2) {
            board.moveLetterGroup(pool, LetterGroup(pool, pool[i], true), Point(pool[i - 1].x + 55f, pool[i - 1].y + 3f))
        }
        // Every tile's words are checked before updatePoints scores them.
        runBlocking { pool.flatMap { it.getAllWords(true) }.forEach { dictionary.checkWord(it) } }
        pool.updatePoints()

        val app = RuntimeEnvironment.getApplication()
        // The database is closed after the inserts so the activity opens the file itself; the
        // block yields the second insert's result, the CAT score, as id.
        val id = Room.databaseBuilder(app, HighScoreDB::class.java, "highscores.db").build().run {
            val dao = highScoreDao()
            runBlocking {
                dao.addHighScore(HighScore(0, 1, 10, 3, 9, 9, 90, "DOG", 5, "DOG", 5))
                dao.addHighScore(HighScore(0, 1, 4, 1, 3, 4, 125, "CAT", 5, "CAT", 5))
            }.also { close() }
        }

        val intent = Intent(app, ResultsTabActivity::class.java)
            .putExtras(ResultsViewModel.makeBundle(pool, language, true, 0, 125, id))
        val controller = Robolectric.buildActivity(ResultsTabActivity::class.java, intent).setup()
        val activity = controller.get()
        idle()
        val text = { view: Int -> activity.findViewById<TextView>(view).text.toString() }
        // CAT earns 5 and the loose E costs 1, giving 4.
        assertEquals("4 points", text(R.id.points_label))
        // 125 seconds shows as 2:05.
        assertEquals("2:05", text(R.id.time_elapsed_since_game_start))
        assertEquals("1", text(R.id.words))
        assertEquals("3 / 4", text(R.id.letters_used))
        assertEquals("Place 2 of 2", text(R.id.place))

        val tabs = activity.findViewById<TabHost>(R.id.tabHost)
        tabs.currentTab = 1
        idle()
        // CAT, the unused letters and the total
        val words = activity.findViewById<ListView>(R.id.results_word_list)
        assertEquals(3, words.adapter.count)
        tabs.currentTab = 2
        idle()
        // The high score list holds the two scores stored above.
        assertEquals(2, activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listView).adapter!!.itemCount)

        tabs.currentTab = 0
        idle()
        activity.findViewById<TextView>(R.id.new_game).performClick()
        // New game finishes the activity with result code 1000.
        assertEquals(1000, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
