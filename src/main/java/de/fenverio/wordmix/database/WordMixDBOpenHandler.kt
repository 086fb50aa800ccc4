/*
 * Creates and upgrades the schema of the local database wordmix.db, which has tables for custom
 * words, highscores and played words with their points. onCreate builds the current layout
 * directly. onUpgrade applies one step for each version the old database is below, in order, so
 * any older version reaches the same layout. If any step throws, all three tables are dropped and
 * rebuilt empty, so their stored data is lost.
 */
package de.fenverio.wordmix.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.utils.getInt
import de.fenverio.wordmix.utils.getString

class WordMixDBOpenHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    private val tag = WordMixDBOpenHandler::class.java.simpleName

    /**
     * This runs only for a fresh database, and its tables must match what the onUpgrade steps end
     * with.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE "
                    + "custom_words"
                    + " ("
                    + "lang INTEGER, "
                    + "word TEXT NOT NULL, "
                    + "valid BOOLEAN, "
                    + "reported BOOLEAN);"
        )
        db.execSQL(
            "CREATE TABLE "
                    + "highscores"
                    + " ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "elapsedtime INTEGER, "
                    + "points INTEGER, "
                    + "numberofwords INTEGER, "
                    + "numberofletters INTEGER, "
                    + "longestword TEXT NOT NULL, "
                    + "longestwordpoints INTEGER, "
                    + "bestword TEXT NOT NULL, "
                    + "bestwordpoints INTEGER, "
                    + "language INTEGER, "
                    + "maxnumberofletters INTEGER"
                    + ")"
        )
        db.execSQL("""
            CREATE TABLE words (
                _id INTEGER PRIMARY KEY, 
                word TEXT NOT NULL, 
                language INTEGER, 
                count INTEGER, 
                flags INTEGER, 
                points INTEGER
            );
        """)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            if (oldVersion < 9) {
                // Highscores stored before version 9 are given 13 as their maximum number of
                // letters.
                db.execSQL("ALTER TABLE " + "highscores" + " ADD maxnumberofletters INTEGER;")
                val values = ContentValues()
                values.put("maxnumberofletters", 13)
                db.update(
                    "highscores",
                    values,
                    null,
                    null
                )
                Log.i(tag, "Updating Highscore table to version 9")
            }
            if (oldVersion < 10) {
                // This table already includes points, so step 11 adds that column only when the
                // old version was 10.
                db.execSQL("""
            CREATE TABLE words (
                _id INTEGER PRIMARY KEY, 
                word TEXT NOT NULL, 
                language INTEGER, 
                count INTEGER, 
                flags INTEGER, 
                points INTEGER
            );
        """)
                Log.i(tag, "Creating Words table for version 10")
            }
            if (oldVersion < 11) {
                // Example: from version 10 the column is added and existing rows are filled in;
                // from version 8 the table was just created by step 10, so the loop finds no rows.
                if (oldVersion >= 10) {
                    db.execSQL("ALTER TABLE " + "words" + " ADD points INTEGER;")
                }
                // All point updates are committed together once the loop finishes.
                db.beginTransaction()
                val cursor = db.query(
                    "words",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                ).apply { moveToFirst() }
                Log.w(tag, "Adding column POINTS to all words")
                while (!cursor.isAfterLast) {
                    val id = cursor.getInt("_id")
                    val language = LanguageType.from(cursor.getInt("language"))
                    // A null word is treated as empty and scores 0.
                    val word = cursor.getString("word") ?: ""

                    val l = Language.from(language)
                    var points = 0
                    // A word's points are the sum of its letters' values in its language; for
                    // example, letters worth 1, 2 and 1 give 4.
                    for (c in word) {
                        points += l.getPoints(c.toString())
                    }

                    val values = ContentValues()
                    values.put("points", points)
                    val affected =
                        db.update(
                            "words",
                            values,
                            "_id=$id",
                            null
                        )
                    Log.d(
                        tag,
                        "Setting points of $word (#$id) to $points($affected affected)"
                    )

                    cursor.moveToNext()
                }

                cursor.close()
                db.setTransactionSuccessful()
                db.endTransaction()
            }
            if (oldVersion < 12) {
                // custom_words tables from before version 12 lack the reported column.
                db.execSQL("ALTER TABLE " + "custom_words" + " " +
                        " ADD reported BOOLEAN;")
            }
        } catch (e: Exception) {
            // This fallback discards all user data and recreates the schema from onCreate.
            db.execSQL(
                "DROP TABLE IF EXISTS " + "custom_words" + ";"
            )
            db.execSQL("DROP TABLE IF EXISTS " + "highscores")
            db.execSQL(
                "DROP TABLE IF EXISTS " + "words" + ";"
            )
            onCreate(db)
        }
    }

    companion object {
        private const val DATABASE_NAME = "wordmix.db"
        /**
         * Raising this needs a matching step in onUpgrade and the same change in onCreate.
         */
        private const val DATABASE_VERSION = 12
    }
}
