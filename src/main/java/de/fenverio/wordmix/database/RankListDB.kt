/*
 * Keeps rank lists in SQLite tables whose names the caller passes in, all sharing one column
 * layout. clearRanklist and getRanks create the table on demand before deleting or reading, so the
 * table does not have to exist beforehand. addRanks inserts into a table that must already exist,
 * such as one that clearRanklist prepared.
 */
package de.fenverio.wordmix.database

import android.content.Context
import android.database.sqlite.SQLiteException
import de.fenverio.wordmix.database.entities.Rank
import de.fenverio.wordmix.utils.bindInt

class RankListDB(context: Context) : WordMixDB(context) {
    /**
     * Column list appended after the table name in CREATE TABLE; _id is INTEGER PRIMARY KEY, so
     * SQLite assigns it when addRanks leaves it out.
     */
    private val CREATE_TABLE_PARAMETERS = " \n    (\n        _id INTEGER PRIMARY KEY,\n        username TEXT, \n        numberofgames INTEGER, \n        numberofperfectgames INTEGER, \n        elapsedtime INTEGER, \n        totalpoints INTEGER, \n        totalwords INTEGER, \n        distinctwords INTEGER, \n        rank INTEGER, \n        flags INTEGER, \n        language INTEGER, \n        preferred INTEGER \n    )\n    "

    fun addRanks(table: String, ranks: List<Rank>) {
        val db = db ?: return
        val stmt = db.compileStatement(
            "\n" +
                    "            INSERT INTO $table (\n" +
                    "                username, \n" +
                    "                numberofgames, \n" +
                    "                numberofperfectgames, \n" +
                    "                elapsedtime, \n" +
                    "                totalpoints, \n" +
                    "                totalwords, \n" +
                    "                distinctwords, \n" +
                    "                rank,\n" +
                    "                flags,\n" +
                    "                language,\n" +
                    "                preferred\n" +
                    "            )\n" +
                    "            VALUES (\n" +
                    "                ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?\n" +
                    "            )\n" +
                    "        "
        )
        // One compiled statement is rebound for each rank; its 11 placeholders match the 11 listed
        // columns in order.
        for (rank in ranks) {
            stmt.bindString(1, rank.userName)
            stmt.bindInt(2, rank.numberOfGames)
            stmt.bindInt(3, rank.numberOfPerfectGames)
            stmt.bindInt(4, rank.elapsedTime)
            stmt.bindInt(5, rank.pointsTotal)
            stmt.bindInt(6, rank.numberOfWords)
            stmt.bindInt(7, rank.numberOfDistinctWords)
            stmt.bindInt(8, rank.rank)
            stmt.bindInt(9, rank.flags)
            stmt.bindInt(10, rank.language)
            stmt.bindInt(11, rank.preferred)

            try {
                stmt.executeInsert()
            } catch (e: Exception) {
                e.printStackTrace()
                // The first failed insert stops the loop, and ranks already inserted stay in the
                // table.
                break
            }
        }
        stmt.close()
    }

    fun clearRanklist(table: String): Boolean {
        val db = db ?: return false
        try {
            // Creating the table first lets DELETE succeed on a table name that has never been
            // used.
            db.execSQL("CREATE TABLE IF NOT EXISTS $table $CREATE_TABLE_PARAMETERS")
            db.execSQL("DELETE FROM $table")
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * The body runs lazily during iteration, not when getRanks is called. Rows come ordered by
     * rank; a limit of 10 becomes the string "10", while 0 or less means no limit.
     */
    fun getRanks(table: String, limit: Int, language: Int): Sequence<Rank> = sequence {
        val db = db ?: return@sequence
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table $CREATE_TABLE_PARAMETERS")

            val cursor = db.query(table, null, "language=$language", null, null, null, "rank", if (limit > 0) "" + limit else null)
            cursor.use { c ->
                c.moveToFirst()
                // For an empty result, moveToFirst leaves the cursor after the last row, so
                // nothing is yielded.
                while (!c.isAfterLast) {
                    yield(Rank(c))
                    c.moveToNext()
                }
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
    }

    companion object
}
