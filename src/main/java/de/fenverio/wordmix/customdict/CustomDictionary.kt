/*
 * Wraps the custom word DAO for one language: each call passes languageType.id, so lookups,
 * writes, listing and deletion stay within that language. The exception is markAllReported, which
 * updates rows of every language. checkWord turns the DAO's three-way answer into a WordStatus.
 */
package de.fenverio.wordmix.customdict

import android.util.Log
import de.fenverio.wordmix.customdict.db.CustomWord
import de.fenverio.wordmix.customdict.db.CustomWordDao
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.language.LanguageType
import kotlinx.coroutines.flow.Flow

class CustomDictionary(private val languageType: LanguageType, private val dao: CustomWordDao) {
    suspend fun checkWord(word: String): WordStatus {
        // A null result means no row exists for the word, so the word is unknown rather than
        // invalid.
        return when (dao.isWordValid(languageType.id, word)) {
            true -> WordStatus.WORD_IS_VALID
            false -> WordStatus.WORD_IS_INVALID
            null -> WordStatus.WORD_UNKNOWN
        }
    }

    suspend fun setValidWord(word: String, valid: Boolean) {
        Log.i("CustomDict", "Setting word \"" + word + "\" to " + (if (valid) "valid" else "invalid"))
        // Replaces any existing entry for the word, as CustomWordDao.setValid deletes before it
        // inserts.
        dao.setValid(languageType.id, word, valid)
    }

    suspend fun getCustomWords(): List<CustomWord> {
        return dao.getWords(languageType.id)
    }

    fun getCustomWordsAsFlow(): Flow<List<CustomWord>> {
        return dao.getWordsAsFlow(languageType.id)
    }

    suspend fun deleteAllWords() {
        dao.deleteAllWords(languageType.id)
    }

    suspend fun markAllReported() {
        dao.markAllReported()
    }
}
