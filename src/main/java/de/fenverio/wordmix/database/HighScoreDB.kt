/*
 * Saves finished-game results in the highscores table through the inherited db and reads them
 * back. addHighScore copies a HighScoreDao's fields into columns, and clearHighScores deletes by
 * language. getHighScores builds a WHERE clause from its filters and turns each row back into a
 * HighScoreDao.
 */
package de.fenverio.wordmix.database

import android.content.ContentValues
import android.content.Context
import de.fenverio.wordmix.database.entities.HighScoreDao
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.utils.rows

class HighScoreDB(context: Context) : WordMixDB(context) {

    /**
     * numberOfUsedLetters goes to numberofletters and numberOfLetters goes to maxnumberofletters,
     * the column getHighScores filters on; returns the new row id, or -1.
     */
    fun addHighScore(highScore: HighScoreDao): Long {
        val values = ContentValues().apply {
            put("elapsedtime", highScore.elapsedTime)
            put("points", highScore.points)
            put("numberofwords", highScore.numberOfWords)
            put("numberofletters", highScore.numberOfUsedLetters)
            put("maxnumberofletters", highScore.numberOfLetters)
            put("longestword", highScore.longestWord)
            put("longestwordpoints", highScore.longestWordPoints)
            put("bestword", highScore.bestWord)
            put("bestwordpoints", highScore.bestWordPoints)
            put("language", highScore.language.id)
        }
        val db = db

        // insert highscore entry into highscores table
        return db?.insert("highscores", null, values) ?: -1
    }

    /**
     * A negative lang deletes every row; the result is true only when at least one row was
     * removed.
     */
    fun clearHighScores(lang: Int): Boolean {
        val db = db
        return try {
            if (lang >= 0) {
                db?.delete("highscores", "language=$lang", null)
            } else {
                db?.delete("highscores", null, null)
            }.let {
                it != null && it > 0
            }
        } catch (_: Exception) {
            false
        }
    }

    @Synchronized
    fun getHighScores(
        language: LanguageType, numberOfLetters: Int, orderBy: String?, onlyWithPoints: Boolean
    ): List<HighScoreDao> {
        val conditions = mutableListOf<String>()
        if (language != LanguageType.ALL)
            conditions += "language = ${language.id}"
        if (numberOfLetters > 0)
            conditions += "maxnumberofletters = $numberOfLetters"
        if (onlyWithPoints)
            conditions += "points >= 0"

        // Conditions are joined with AND, so language ALL, numberOfLetters 7 and onlyWithPoints
        // give "maxnumberofletters = 7 AND points >= 0"; with no conditions the whole table is
        // read.
        val where = if (conditions.isNotEmpty()) conditions.joinToString(separator = " AND ") else null
        // toList() builds the list inside use, before the cursor is closed.
        return db?.query("highscores", null, where, null, null, null, orderBy, null)?.use { cursor ->
            cursor.rows().map { item -> HighScoreDao(item) }.toList()
        } ?: emptyList()
    }

    companion object
}
