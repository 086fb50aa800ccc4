/*
 * Loads every row of the old highscores table into HighScore objects, reading each column by name
 * through the cursor helpers, and can drop the table afterwards. Each row becomes one HighScore
 * whose positional arguments follow the constructor's parameter order, so that order and this list
 * must match.
 */
package de.fenverio.wordmix.data.legacy

import android.content.Context

import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.utils.getInt
import de.fenverio.wordmix.utils.getLong
import de.fenverio.wordmix.utils.getString
import de.fenverio.wordmix.utils.rows

class LegacyHighScoreDB(context: Context): WordMixDB(context) {

    fun getHighScores(): List<HighScore> {
        // A null db gives an empty list, and a null word text becomes an empty string; toList runs
        // inside use so the whole list is built before the cursor is closed.
        return db?.query(TABLE_HIGHSCORES, null, null, null, null, null, null, null)?.use { cursor ->
            cursor.rows().map { row ->
                HighScore(
                    row.getLong(COL_ID),
                    row.getInt(COL_GAMELANGUAGE),
                    row.getInt(COL_POINTS),
                    row.getInt(COL_NUMBEROFWORDS),
                    row.getInt(COL_NUMBEROFLETTERS),
                    row.getInt(COL_MAXIMUMNUMBEROFLETTERS),
                    row.getInt(COL_ELAPSEDTIME),
                    row.getString(COL_BESTWORD) ?: "",
                    row.getInt(COL_BESTWORDPOINTS),
                    row.getString(COL_LONGESTWORD) ?: "",
                    row.getInt(COL_LONGESTWORDPOINTS)
                )
            }.toList()
        } ?: emptyList()
    }

    fun dropTable() {
        // IF EXISTS lets the drop be repeated without an error once the table is gone.
        db?.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORES);
    }

    companion object {
        /**
         * These names must match the legacy schema exactly, because each value is looked up by
         * column name rather than position.
         */
        private const val COL_ID = "_id"
        private const val COL_POINTS = "points"
        private const val COL_GAMELANGUAGE = "language"
        private const val COL_NUMBEROFWORDS = "numberofwords"
        private const val COL_NUMBEROFLETTERS = "numberofletters"
        private const val COL_MAXIMUMNUMBEROFLETTERS = "maxnumberofletters"
        private const val COL_ELAPSEDTIME = "elapsedtime"
        private const val COL_BESTWORD = "bestword"
        private const val COL_BESTWORDPOINTS = "bestwordpoints"
        private const val COL_LONGESTWORD = "longestword"
        private const val COL_LONGESTWORDPOINTS = "longestwordpoints"

        private const val TABLE_HIGHSCORES = "highscores"
    }
}
