/*
 * Keeps per-language custom words in the custom_words table, each with valid and reported flags,
 * through the db inherited from WordMixDB; methods return -1, false or null when db is null. Words
 * are added or removed singly or per language, checked as a three-way result, and listed through a
 * cursor that the caller must close.
 */
package de.fenverio.wordmix.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

class CustomDictionaryDB(context: Context) : WordMixDB(context) {
    private val tag = CustomDictionaryDB::class.java.simpleName

    fun insertWord(lang: Int, word: String, valid: Boolean): Long {
        val db = db ?: return -1

        val values = ContentValues().apply {
            put("lang", lang)
            put("word", word)
            put("valid", valid)
            put("reported", false)
        }
        return db.insert("custom_words", null, values)
    }

    fun deleteWord(lang: Int, word: String): Boolean {
        val db = db ?: return false

        return try {
            db.delete("custom_words", "lang=$lang AND word=?", arrayOf(word)) > 0
        } catch (e: Exception) {
            false
        }
    }

    fun deleteAllWords(lang: Int): Boolean {
        val db = db ?: return false

        return db.delete("custom_words", "lang=$lang", null) > 0
    }

    /**
     * Returns 1 if the first match, ordered by lang, is valid, and -1 if it is not or db is null;
     * returns 0 if there is no match. A lang below 0 searches all languages, so for rows (0,
     * invalid) and (2, valid) the result is -1.
     */
    fun isWordValid(lang: Int, word: String): Int {
        val db = db ?: return -1

        var selection = "lang=$lang AND word=?"
        if (lang < 0) selection = "word=?"

        val cursor = db.query("custom_words", arrayOf("valid"), selection, arrayOf(word), null, null, "lang") ?: return 0
        val count = cursor.use {
            if (it.count > 0) {
                it.moveToFirst()
                if (it.getInt(0) > 0) 1 else -1
            } else 0
        }
        return count
    }

    fun getWords(lang: Int): Cursor? {
        var selection: String? = "lang=$lang"
        if (lang < 0) selection = null

        val db = db
        val cursor = db?.query("custom_words", null, selection, null, null, null, "word")
        if (cursor != null && cursor.count > 0)
            cursor.moveToFirst()

        return cursor
    }

    /**
     * Sets reported on every row, whatever its language.
     */
    fun markAllReported() {
        val vals = ContentValues().apply {
            put("reported", true)
        }
        val db = db
        val n = db?.update("custom_words", vals, null, null) ?: 0
        Log.d(tag, "updated $n rows")
    }

    companion object
}
