package de.fenverio.wordmix.data.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * This handler opens the legacy word database; it neither creates nor upgrades any tables.
 */
class WordMixDBOpenHandler(context: Context) : SQLiteOpenHelper(context, DB_FILENAME, null, DB_VERSION) {

    companion object {
        private const val DB_VERSION = 12
        internal const val DB_FILENAME = "wordmix.db"
    }

    /**
     * Both callbacks are empty: WordMixDB opens only an existing file, and an older version keeps
     * its schema unchanged.
     */
    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

}
