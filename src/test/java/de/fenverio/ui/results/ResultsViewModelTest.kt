/*
 * Builds ResultsViewModel through its Factory for a finished CAT game and checks the numbers it
 * derives. High scores, words and stats live in in-memory Room databases, which are wired into a
 * StatsManager and a RanksManager. The game's id from the high score DAO goes into the bundle
 * together with the pool, the language and the elapsed time. The view model loads in the
 * background, so the test waits a fixed time before reading it.
 */
package de.fenverio.ui.results

import android.os.Looper
import androidx.room.Room
import de.fenverio.wordmix.billing.PremiumManagerImpl
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.stats.StatsDB
import de.fenverio.wordmix.data.stats.StatsManager
import de.fenverio.wordmix.data.words.WordsDB
import de.fenverio.wordmix.dictionary.FixedListDictionary
import de.fenverio.wordmix.extensions.checkWord
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.ranks.RanksManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResultsViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val language = English(setOf())

    /** A finished game: CAT laid as a word, E left over. */
    private fun finishedGame(): LetterPool {
        val dictionary = FixedListDictionary(language).apply { add("CAT") }
        val pool = LetterPool(4, dictionary)
        listOf("C", "A", "T", "E").forEachIndexed { i, f -> pool[i].scramble(arrayOf(f)) }
        val board = Board(1f, 20f).apply { setLetterPool(pool) }
        pool.forEachIndexed { i, l -> l.moveTo(i * 300f, 0f) }
        // Tiles 1 and 2 join the row after C, so C A T form the only word and E stays loose.
        for (i in 1..2) {
            board.moveLetterGroup(pool, LetterGroup(pool, pool[i], true), Point(pool[i - 1].x + 55f, pool[i - 1].y + 3f))
        }
        // Words are checked first so that updatePoints can score them.
        runBlocking { pool.flatMap { it.getAllWords(true) }.forEach { dictionary.checkWord(it) } }
        pool.updatePoints()
        return pool
    }

    @Test
    fun resultsShowPointsWordsAndPlace() {
        val highScores = Room.inMemoryDatabaseBuilder(app, HighScoreDB::class.java).build().highScoreDao()
        val prefs = AppPreferences(app)
        // StatsManager and RanksManager read the same high score DAO that the scores are written
        // to.
        val stats = StatsManager(highScores, Room.inMemoryDatabaseBuilder(app, WordsDB::class.java).build().wordsDao(),
            prefs, PremiumManagerImpl(app, prefs))
        val ranks = RanksManager(stats, Room.inMemoryDatabaseBuilder(app, StatsDB::class.java).build().statsDao())
        // The block yields the result of the second insert, the CAT score, which serves as the
        // game's id.
        val id = runBlocking {
            highScores.addHighScore(HighScore(0, 1, 10, 3, 9, 9, 90, "DOG", 5, "DOG", 5))
            highScores.addHighScore(HighScore(0, 1, 4, 1, 3, 4, 125, "CAT", 5, "CAT", 5))
        }

        // 125 is the elapsed time in seconds; 2 × 60 + 5 shows as 2:05 below.
        val bundle = ResultsViewModel.makeBundle(finishedGame(), language, true, 0, 125, id)
        val vm = ResultsViewModel.Factory(app, highScores, ranks, bundle).create(ResultsViewModel::class.java)
        // About one second of fixed waiting for the background loads.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }

        // CAT gives C 3 + A 1 + T 1, the unused E costs 1
        assertEquals(4, vm.points)
        assertEquals(1, vm.validWords)
        assertEquals(listOf("CAT"), vm.words.map { it.toString() })
        assertEquals(3, vm.usedLetters.size)
        // E is left over, so the game is not perfect.
        assertFalse(vm.isPerfect)
        assertEquals("2:05", vm.gameDurationString())
        // Each word is listed with its points, each loose letter in brackets with its cost, then
        // the total: +5 and -1 give = +4.
        assertEquals("My words in WordMix:\nCAT +5\n[E] -1\n= +4", vm.getShareString())
        assertEquals(GameStats(2, 14, 2, 4, 2), runBlocking { vm.gameStats.first() })
    }
}
