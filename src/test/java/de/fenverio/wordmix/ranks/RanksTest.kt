package de.fenverio.wordmix.ranks

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.fenverio.wordmix.billing.PremiumManagerImpl
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.stats.PlayerStats
import de.fenverio.wordmix.data.stats.RanksSynchroniser
import de.fenverio.wordmix.data.stats.StatsDB
import de.fenverio.wordmix.data.stats.StatsManager
import de.fenverio.wordmix.data.stats.api.StatsApiModule
import de.fenverio.wordmix.data.words.Word
import de.fenverio.wordmix.data.words.WordsDB
import de.fenverio.wordmix.language.LanguageTypes
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stats of the own games, posted to and fetched from the stand-in server, and the rank order. */
@RunWith(RobolectricTestRunner::class)
class RanksTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val highScoreDao = Room.inMemoryDatabaseBuilder(app, HighScoreDB::class.java).build().highScoreDao()
    private val wordsDao = Room.inMemoryDatabaseBuilder(app, WordsDB::class.java).build().wordsDao()
    private val statsDao = Room.inMemoryDatabaseBuilder(app, StatsDB::class.java).build().statsDao()
    private val prefs = AppPreferences(app)
    private val statsManager = StatsManager(highScoreDao, wordsDao, prefs, PremiumManagerImpl(app, prefs))
    private val ranksManager = RanksManager(statsManager, statsDao)

    private fun stats(id: String, language: Int, points: Int, games: Int) =
        PlayerStats(id, language, id, 600, points, 40, 80, games, 0, 0, language)

    @Test
    fun ownStatsArePostedAndListedBesideTheServersPlayers() = runBlocking {
        prefs.playerName = "Tester"
        highScoreDao.addHighScore(HighScore(0, 1, 30000, 10, 13, 13, 120, "WORD", 9, "WORDS", 10))
        wordsDao.addWord(Word("WORD", 1, 9), Word("WORDS", 1, 10))
        val synchroniser = RanksSynchroniser(statsDao, StatsApiModule().run { provideStatsApi(provideMoshi()) }, statsManager)

        assertNull(synchroniser.postStats())
        assertNull(synchroniser.fetchStats())

        // the stand-in returns the posted row, stored under the own player id
        val stored = statsDao.getRanks(1).first().single { it.playerId == statsManager.playerId }
        assertEquals(30000, stored.pointsTotal)
        assertEquals(2, stored.numberOfDistinctWords)
        val ranks = ranksManager.getOrderedRanks(LanguageTypes.ENGLISH, OrderBy.TOTAL_POINTS).first()
        assertTrue(ranks.any { it.playerStats.name == "Ben" })
        assertEquals(Rank(1, stored.copy(name = "Tester"), true), ranks.first())
        assertTrue(ranks.all { it.playerStats.language == 1 })
    }

    @Test
    fun orderAndLanguageChangeTheList() = runBlocking {
        statsDao.upsertStats(listOf(stats("a", 2, 100, 10), stats("b", 2, 50, 1), stats("c", 1, 70, 7)))

        val byPoints = ranksManager.getOrderedRanks(LanguageTypes.GERMAN, OrderBy.TOTAL_POINTS).first()
        assertEquals(listOf("a", "b", statsManager.playerId), byPoints.map { it.playerStats.playerId })
        // no own games: 0 / 0 points per game is NaN, which sorts first
        val perGame = ranksManager.getOrderedRanks(LanguageTypes.GERMAN, OrderBy.POINTS_PER_GAME).first()
        assertEquals(listOf(statsManager.playerId, "b", "a"), perGame.map { it.playerStats.playerId })
        assertEquals(listOf(1, 2, 3), perGame.map { it.position })
        val english = ranksManager.getOrderedRanks(LanguageTypes.ENGLISH, OrderBy.TOTAL_POINTS).first()
        assertEquals(listOf("c", statsManager.playerId), english.map { it.playerStats.playerId })
    }
}
