/*
 * Shares one SQLiteDatabase among nested users. The first successful open() creates the helper and
 * the writable database, later calls only raise openCount, and close() releases both when the
 * count returns to zero. All of this runs under the instance lock, and each open() that returns
 * true needs exactly one close().
 */
package de.fenverio.wordmix.data.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Reference-counted access to the legacy word database.
 */
open class WordMixDB(private val context: Context) {

    internal var db: SQLiteDatabase? = null
        private set(value) { field = value }

    private var dbHelper: WordMixDBOpenHandler? = null
    private var openCount = 0

    @Synchronized
    fun open(): Boolean {
        // A device without a legacy database has nothing to open, and none is created for it.
        if (!context.getDatabasePath(WordMixDBOpenHandler.DB_FILENAME).exists()) return false
        // When opening fails the increment is undone below, so a false result, like the
        // missing-file case above, needs no close().
        openCount++
        if (isOpen)
            return true

        db = null
        dbHelper = WordMixDBOpenHandler(context).also {
            try {
                db = it.writableDatabase
            } catch (e: Exception) {
                openCount--
                it.close()
                dbHelper = null
                e.printStackTrace()
                return false
            }
        }
        return isOpen
    }

    private val isOpen: Boolean
        @Synchronized get() = db != null

    @Synchronized
    fun close() {
        openCount--
        if (openCount < 0) {
            // Reached when there are more close() calls than successful open() calls.
            throw IllegalStateException("openCount is $openCount")
        } else if (openCount > 0)
            return
        dbHelper?.close()
        dbHelper = null
        db = null
    }

}
