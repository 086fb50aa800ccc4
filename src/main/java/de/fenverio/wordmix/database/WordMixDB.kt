/*
 * Opens and holds the app's writable database through WordMixDBOpenHandler, which creates or
 * upgrades the schema on first access, and exposes it to subclasses as db. open() returns at once
 * when already open, isOpen is simply whether db is set, and the transaction helpers do nothing
 * while closed.
 */
package de.fenverio.wordmix.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

open class WordMixDB(private val context: Context) {
    internal var db: SQLiteDatabase? = null
        private set
    private var dbHelper: WordMixDBOpenHandler? = null

    @Synchronized
    fun open(): Boolean {
        if (isOpen) {
            return true
        }
        db = null
        val databaseHelper = WordMixDBOpenHandler(context)
        dbHelper = databaseHelper
        try {
            // Getting writableDatabase is what runs the helper's onCreate or onUpgrade.
            db = databaseHelper.writableDatabase?.apply {
                setLockingEnabled(true)
            }
        } catch (e: Exception) {
            // On failure the helper is closed, db stays null and false is returned.
            dbHelper?.close()
            dbHelper = null
            e.printStackTrace()
            return false
        }

        return isOpen
    }

    val isOpen: Boolean
        @Synchronized get() = db != null

    @Synchronized
    fun close() {
        dbHelper?.close()
        dbHelper = null
        db = null
    }

    fun beginTransaction() {
        db?.beginTransaction()
    }

    /**
     * This must pair with an earlier beginTransaction(); changes are committed only when
     * transactionSuccess is true, otherwise they are rolled back.
     */
    fun endTransaction(transactionSuccess: Boolean) {
        if (transactionSuccess) {
            db?.setTransactionSuccessful()
        }
        db?.endTransaction()
    }
}
