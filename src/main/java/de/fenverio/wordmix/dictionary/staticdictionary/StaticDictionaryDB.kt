/*
 * Opens an SQLite word database from the app's cache directory and answers membership and listing
 * queries against it. open() must run first: it opens the file read-write, ensures the alt2 table
 * exists, and compiles one EXISTS statement per variant before publishing the handle in db.
 * prepare(), isWordValid() and getAllWords() all depend on that handle. close() releases the
 * statements and the handle and nulls them. Every method except getAllWords is synchronized, since
 * the compiled statements are shared and keep their bound arguments between calls.
 */
package de.fenverio.wordmix.dictionary.staticdictionary

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.util.Log

import java.io.File

class StaticDictionaryDB(
    private val context: Context,
    private val databaseName: String
) {
    private val tag = StaticDictionaryDB::class.java.simpleName
    /**
     * Compiled statements set by open() and released by close(); they are null while closed.
     */
    private var query1: SQLiteStatement? = null
    private var query2: SQLiteStatement? = null
    private var query3: SQLiteStatement? = null
    /**
     * Assigned only after all three statements compile, so a non-null db means they are ready.
     */
    private var db: SQLiteDatabase? = null

    @Synchronized
    fun prepare(): Boolean {
        // Returns false until open() has succeeded.
        if (db == null) return false

        try {
            val time = System.currentTimeMillis()
            // Ensures alt2 exists so that its index statement below can run.
            db?.execSQL("CREATE TABLE IF NOT EXISTS alt2  (word TEXT);")
            db?.execSQL("CREATE INDEX IF NOT EXISTS words_idx ON words(word);")
            db?.execSQL("CREATE INDEX IF NOT EXISTS words_alt1 ON alt1(word);")
            db?.execSQL("CREATE INDEX IF NOT EXISTS words_alt2 ON alt2(word);")
            val took = System.currentTimeMillis() - time

            Log.d(tag, "index created in $took ms")

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    @Synchronized
    fun open(): Boolean {
        // The file is opened without OPEN_CREATE, so if it is missing, openDatabase throws
        // SQLException and open() returns false.
        val copied = File(context.cacheDir, databaseName)
        var opened: SQLiteDatabase? = null

        try {
            val db = SQLiteDatabase.openDatabase(copied.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
            // Kept outside the try so that the handle can still be closed when a later step fails
            // before this.db is assigned.
            opened = db
            db.execSQL("CREATE TABLE IF NOT EXISTS alt2  (word TEXT)")

            query1 = db.compileStatement("SELECT EXISTS (SELECT 1 FROM words WHERE word = ? LIMIT 1)")
            // ALT1 and ALT2 accept a word found either in their own table or in words; both
            // placeholders take the same word.
            query2 = db.compileStatement("SELECT EXISTS (SELECT 1 FROM alt1 WHERE word = ? UNION SELECT 1 FROM words WHERE word = ? LIMIT 1)")
            query3 = db.compileStatement("SELECT EXISTS (SELECT 1 FROM alt2 WHERE word = ? UNION SELECT 1 FROM words WHERE word = ? LIMIT 1)")
            this.db = db
            Log.d(tag, "Static DB $databaseName opened")
            return true
        } catch (e: SQLException) {
            e.printStackTrace()
            close()
            opened?.close()
            copied.delete()
            return false
        }
    }

    @Synchronized
    fun close() {
        query1?.releaseReference()
        query2?.releaseReference()
        query3?.releaseReference()
        db?.close()
        query1 = null
        query2 = null
        query3 = null
        db = null
        Log.d(tag, "Static DB $databaseName closed")
    }

    @Synchronized
    fun isWordValid(word: String, variant: DictionaryVariant): Boolean {
        if (db == null) return false

        // Rebinds the arguments of the chosen shared statement on every call; a null statement
        // returns false.
        val query = when (variant) {
            DictionaryVariant.DEFAULT -> query1?.apply {
                bindString(1, word)
            }
            DictionaryVariant.ALT1 -> query2?.apply {
                bindString(1, word)
                bindString(2, word)
            }
            DictionaryVariant.ALT2 -> query3?.apply {
                bindString(1, word)
                bindString(2, word)
            }
        } ?: return false

        // EXISTS yields 1 or 0, so a word present only in alt1 is valid for ALT1 but not for
        // DEFAULT.
        return query.simpleQueryForLong() > 0
    }

    /**
     * Not synchronized; the caller owns the returned cursor and must close it. DEFAULT falls to
     * the else branch and reads words. Rows are sorted by word. Throws IllegalStateException when
     * no database is open.
     */
    @SuppressLint("Recycle")
    fun getAllWords(variant: DictionaryVariant): Cursor {
        val (table, variable) = when (variant) {
            DictionaryVariant.ALT1 -> "alt1" to "word"
            DictionaryVariant.ALT2 -> "alt2" to "word"
            else -> "words" to "word"
        }

        return db?.query(table, arrayOf(variable), null, null, null, null, "word", null)
            ?: throw IllegalStateException("Database is closed")
    }
}
