/*
 * Checks words against a prebuilt SQLite dictionary kept in the app's cache directory, and lists
 * its entries. open() must succeed before the other methods do anything useful. It opens the file
 * read-write, makes sure table alt2 exists and compiles three EXISTS statements, one per Variant,
 * which isWordValid() rebinds on every call. prepare() adds indexes on the word columns. close()
 * releases the statements and the handle and sets them to null, after which lookups return false
 * and getAllWords() throws.
 */
package de.fenverio.wordmix.database

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.util.Log

import de.fenverio.wordmix.language.Variant

import java.io.File

class StaticDictionaryDB(private val context: Context, private val databaseName: String) {
    private var db: SQLiteDatabase? = null
    /**
     * query1 looks only in words, while query2 and query3 also accept a word found in alt1 or
     * alt2; all three are null until open() succeeds.
     */
    private var query1: SQLiteStatement? = null
    private var query2: SQLiteStatement? = null
    private var query3: SQLiteStatement? = null
    private val tag = StaticDictionaryDB::class.java.simpleName

    @Synchronized
    fun prepare(): Boolean {
        // Does nothing and reports false unless open() has succeeded.
        if (db == null) return false

        try {
            val t = System.currentTimeMillis()
            // alt2 is created here as well, so its index can be built even if the file has no such
            // table; IF NOT EXISTS makes repeated calls cheap no-ops.
            db?.execSQL("CREATE TABLE IF NOT EXISTS alt2  (word TEXT);")
            db?.execSQL("CREATE INDEX IF NOT EXISTS words_idx ON words(word);")
            db?.execSQL("CREATE INDEX IF NOT EXISTS words_alt1 ON alt1(word);")
            db?.execSQL("CREATE INDEX IF NOT EXISTS words_alt2 ON alt2(word);")
            val d = System.currentTimeMillis() - t

            Log.d(tag, "index created in $d ms")
        } catch (e: Exception) {
            // A failure, such as a missing words or alt1 table, reports false, and any index
            // created before the failing statement stays in place.
            e.printStackTrace()
            return false
        }

        return true
    }

    @Synchronized
    fun open(): Boolean {
        val path = File(context.cacheDir, databaseName)

        try {
            db = SQLiteDatabase.openDatabase(path.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
            db!!.execSQL("CREATE TABLE IF NOT EXISTS alt2  (word TEXT)")
            query1 = db!!.compileStatement("SELECT EXISTS (SELECT 1 FROM words WHERE word = ? LIMIT 1)")
            query2 = db!!.compileStatement("SELECT EXISTS (SELECT 1 FROM alt1 WHERE word = ? UNION SELECT 1 FROM words WHERE word = ? LIMIT 1)")
            query3 = db!!.compileStatement("SELECT EXISTS (SELECT 1 FROM alt2 WHERE word = ? UNION SELECT 1 FROM words WHERE word = ? LIMIT 1)")
            Log.d(tag, "Static DB $databaseName opened")
            return true
        } catch (e: SQLException) {
            e.printStackTrace()
            // The file is deleted on failure, so a broken copy is not opened again; without the
            // file a later open() fails too, because OPEN_READWRITE does not create it.
            db = null
            path.delete()
            return false
        }

    }

    @Synchronized
    fun close() {
        // The statements are released before the database that compiled them is closed.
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
    fun isWordValid(word: String, variant: Variant): Boolean {
        // This only checks that the database is open; the lookup itself runs on the precompiled
        // statements.
        val statement = db ?: return false

        // A statement keeps its bindings between runs, so every placeholder is bound again on each
        // call; for ALT1 and ALT2 the same word fills both placeholders, so the result is true if
        // the word is in the alternative table or in words.
        val query: SQLiteStatement? = when (variant) {
            Variant.DEFAULT -> {
                query1?.bindString(1, word)
                query1
            }
            Variant.ALT1 -> {
                query2?.bindString(1, word)
                query2?.bindString(2, word)
                query2
            }
            Variant.ALT2 -> {
                query3?.bindString(1, word)
                query3?.bindString(2, word)
                query3
            }
        }

        // EXISTS yields 1 or 0, and a missing statement counts as 0, so the result is false.
        return (query?.simpleQueryForLong() ?: 0L) > 0
    }

    @SuppressLint("Recycle")
    fun getAllWords(variant: Variant): Cursor {
        // The two steps select alt1 for ALT1, alt2 for ALT2 and words otherwise; unlike
        // isWordValid, an alternative variant lists only its own table, without words.
        val tableName = when (variant) {
            Variant.ALT1 -> "alt1"
            else -> "words"
        }
        val table = when (variant) {
            Variant.ALT2 -> "alt2"
            else -> tableName
        }

        val columns = arrayOf("word")
        val what = "word"

        // Rows are sorted by word, and the caller owns the returned cursor and must close it.
        return db?.query(table, columns, null, null, null, null, what, null)
            ?: throw IllegalStateException("Database is closed")
    }
}
