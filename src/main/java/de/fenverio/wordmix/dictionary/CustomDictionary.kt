/*
 * Keeps per-language custom words in a CustomDictionaryDB, each with a valid flag and a reported
 * flag. open has to succeed before the database is queried. open, close, checkWord and
 * setValidWord all lock on this instance.
 */
package de.fenverio.wordmix.dictionary

import android.content.Context
import android.util.Log
import de.fenverio.wordmix.database.CustomDictionaryDB
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.WordStatus

class CustomDictionary(context: Context) {
    data class CustomWord(
        val language: LanguageType,
        val word: String,
        var valid: Boolean,
        var reported: Boolean,
    )

    private val db: CustomDictionaryDB = CustomDictionaryDB(context)
    /**
     * Changes only through open and close, and reflects the result of the last open.
     */
    internal var isOpen: Boolean = false
        private set

    @Synchronized
    fun open(): Boolean {
        // Closing first lets open be called again without leaving the previous handle open.
        close()
        isOpen = db.open()
        return isOpen
    }

    @Synchronized
    fun close() {
        if (isOpen)
            db.close()

        isOpen = false
    }

    @Synchronized
    internal fun checkWord(word: String, language: LanguageType): WordStatus {
        // Only the sign of the stored result matters: negative means the word was marked invalid,
        // positive valid, and zero means no entry.
        val result = db.isWordValid(language.id, word)
        return when {
            result < 0 -> WordStatus.WORD_IS_INVALID
            result > 0 -> WordStatus.WORD_IS_VALID
            else -> WordStatus.WORD_UNKNOWN
        }
    }

    @Synchronized
    fun setValidWord(s: String, isValid: Boolean, language: LanguageType): Boolean {
        Log.i("CustomDict", "Setting word \"$s\" to ${if (isValid) "valid" else "invalid"}")
        // Deleting before inserting keeps one entry per word and language, so marking a word again
        // replaces its flag.
        db.deleteWord(language.id, s)
        db.insertWord(language.id, s, isValid)

        return true
    }

    fun getCustomWords(language: LanguageType, includeInvalid: Boolean): Sequence<CustomWord> = sequence {
        // A null cursor gives an empty sequence; rows are read only as the caller iterates.
        val cursor = db.getWords(language.id) ?: return@sequence
        cursor.use {
            while (!cursor.isAfterLast) {
                // Columns are 0 language id, 1 word, 2 valid, 3 reported, and a flag is true when
                // positive.
                val id = cursor.getInt(0)
                val word = cursor.getString(1)
                val reported = cursor.getInt(3) > 0
                val valid = cursor.getInt(2) > 0
                if (valid || includeInvalid) {
                    yield(CustomWord(LanguageType.from(id), word, valid, reported))
                }

                cursor.moveToNext()
            }
        }
    }

    fun deleteAllWords(id: Int): Boolean {
        return db.deleteAllWords(id)
    }

    fun markAllReported()  {
        return db.markAllReported()
    }
}
