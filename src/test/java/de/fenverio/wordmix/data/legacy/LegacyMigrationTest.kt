package de.fenverio.wordmix.data.legacy

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.fenverio.wordmix.customdict.db.CustomDictionaryDB
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.data.words.WordsDB
import de.fenverio.wordmix.startscreen.upgrade.UpgradeManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An old version's wordmix.db moved into the Room databases by the upgrade at start. */
@RunWith(RobolectricTestRunner::class)
class LegacyMigrationTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val highScoreDao = Room.inMemoryDatabaseBuilder(app, HighScoreDB::class.java).build().highScoreDao()
    private val wordsDao = Room.inMemoryDatabaseBuilder(app, WordsDB::class.java).build().wordsDao()
    private val customDao = Room.inMemoryDatabaseBuilder(app, CustomDictionaryDB::class.java).build().customWordDao()
    private val upgradeManager = UpgradeManager(app, LegacyMigration(app, highScoreDao, wordsDao, customDao))
    private val legacyFile = app.getDatabasePath("wordmix.db")

    private fun <T> awaitNotEmpty(read: suspend () -> List<T>): List<T> = runBlocking {
        repeat(100) { read().takeIf { it.isNotEmpty() }?.let { return@runBlocking it }; Thread.sleep(50) }
        read()
    }

    @Test
    fun oldDatabaseIsMigratedAtUpgrade() {
        legacyFile.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(legacyFile, null).use { db ->
            db.execSQL("CREATE TABLE custom_words (lang INTEGER, word TEXT NOT NULL, valid BOOLEAN, reported BOOLEAN)")
            db.execSQL("CREATE TABLE highscores (_id INTEGER PRIMARY KEY, elapsedtime INTEGER, points INTEGER, numberofwords INTEGER, numberofletters INTEGER, longestword TEXT NOT NULL, longestwordpoints INTEGER, bestword TEXT NOT NULL, bestwordpoints INTEGER, language INTEGER, maxnumberofletters INTEGER)")
            db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT NOT NULL, language INTEGER, count INTEGER, flags INTEGER, points INTEGER)")
            db.execSQL("INSERT INTO highscores VALUES (7, 95, 120, 6, 11, 'HOUSES', 9, 'QUIZ', 22, 1, 13)")
            db.execSQL("INSERT INTO words VALUES (1, 'QUIZ', 1, 2, 0, 22), (2, 'QUIZ', 1, 3, 0, 22), (3, 'HAUS', 2, 1, 0, 7)")
            db.execSQL("INSERT INTO custom_words VALUES (1, 'FOO', 1, 0), (1, 'BAR', 0, 1)")
            db.version = 12
        }

        upgradeManager.onUpgrade(154, 168)

        val highScore = awaitNotEmpty { highScoreDao.getHighScores(1, null) }.single()
        assertEquals(listOf(120, 6, 11, 13, 95, 22), highScore.run { listOf(points, numberOfWords, numberOfUsedLetters, numberOfLetters, elapsedTime, bestWordPoints) })
        assertEquals("HOUSES", highScore.longestWord)
        assertEquals(5, awaitNotEmpty { wordsDao.getWords(1) }.single().count)
        assertEquals(1, awaitNotEmpty { wordsDao.getWords(2) }.size)
        val custom = awaitNotEmpty { customDao.getWords(1) }.associate { it.word to (it.valid to it.reported) }
        assertEquals(mapOf("FOO" to (true to false), "BAR" to (false to true)), custom)
    }

    @Test
    fun firstStartWithoutLegacyDatabaseCreatesNone() {
        upgradeManager.onUpgrade(168, 168)
        Thread.sleep(300)
        assertFalse(legacyFile.exists())
        assertEquals(0, runBlocking { highScoreDao.numberOfTotalGames(1) })
    }
}
