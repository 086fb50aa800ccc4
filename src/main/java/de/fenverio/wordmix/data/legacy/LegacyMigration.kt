/*
 * Copies high scores, played words and custom dictionary words from the legacy databases into the
 * new DAOs, then drops each legacy table. migrateFrom154 launches three separate coroutines on the
 * IO dispatcher and discards their jobs, so they run concurrently and the call returns before any
 * has finished. Each migration skips its work when its legacy database fails to open, and
 * otherwise closes that database in finally. A table is dropped only after its rows reach the DAO,
 * so an exception before that step is printed and leaves the table in place.
 */
package de.fenverio.wordmix.data.legacy

import android.app.Application
import android.util.Log

import de.fenverio.wordmix.customdict.db.CustomWordDao
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.data.words.Word
import de.fenverio.wordmix.data.words.WordsDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LegacyMigration(
    private val context: Application,
    private val highScoreDao: HighScoreDao,
    private val wordsDao: WordsDao,
    private val customDao: CustomWordDao
) {
    /**
     * Holds all migration coroutines; callers get no job back and cannot wait for completion.
     */
    private val scope = MainScope()

    fun migrateFrom154() {
        migrateHighScores()
        migrateWords()
        migrateCustomDictionary()
    }

    private fun migrateHighScores() = scope.launch(Dispatchers.IO) {
        val old = LegacyHighScoreDB(context)
        // When open fails, nothing is migrated and close is never called.
        if (!old.open())
            return@launch

        try {
            // reset the id so the new database assigns its own
            val highscores = old.getHighScores()
                .map { highScore -> highScore.copy(id = 0)}

            Log.d("UpgradeManager", "Migrating ${highscores.size} highscores to new db")
            highScoreDao.addHighScores(highscores)
            old.dropTable()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after success, failure or drop alike, so the legacy handle is always released
            // once opened.
            old.close()
        }
    }

    private fun migrateWords() = scope.launch(Dispatchers.IO)  {
        val old = LegacyWordsDB(context)
        if (!old.open())
            return@launch

        try {
            val words = old.getAllWords().map { word ->
                Word(word.word, word.language, word.points, word.count)
            }
            // All words go to the DAO in a single vararg call, and the log after it only appears
            // if that insert succeeded.
            wordsDao.addWord(*words.toTypedArray())
            Log.d("UpgradeManager", "Migrating ${words.size} words to new db")
            old.dropTable()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            old.close()
        }
    }

    private fun migrateCustomDictionary() = scope.launch(Dispatchers.IO) {
        val old = LegacyCustomDictionaryDB(context)
        if (!old.open())
            return@launch
        try {
            val words = old.getAllCustomWords()
            // Legacy CustomWord objects are passed unchanged, one insert per word, because both
            // sides share the same type.
            words.forEach { customDao.addWord(it) }
            Log.d("UpgradeManager", "Migrated ${words.size} custom words to new db")
            old.dropTable()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            old.close()
        }
    }
}
