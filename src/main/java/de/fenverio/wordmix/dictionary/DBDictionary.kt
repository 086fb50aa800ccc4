package de.fenverio.wordmix.dictionary

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import de.fenverio.wordmix.customdict.CustomDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryAvailability
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.dictionary.staticdictionary.StaticDictionaryDB
import de.fenverio.wordmix.dictionary.utils.DictionaryUtils
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.hasCustomWords
import de.fenverio.wordmix.language.hasTwoLetterWords
import java.io.File
import java.net.MalformedURLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * A Dictionary backed by a sqlite database. Supports checking custom local words before
 * checking the database.
 *
 * @param [context] the context, to open files under
 * @param [name] the name of the dictionary to use, the database file is "$name.db"
 * @param [language] the local language
 * @param [variant] the dictionary variant to check words against
 */
class DBDictionary(
        private val context: Context,
        private val name: String,
        override val language: Language,
        private val variant: DictionaryVariant,
) : IterableDictionary {
    /** a local custom dictionary, also checked before checking the sqlite */
    var customDictionary: CustomDictionary? = null
        /**
         * Only open() assigns this, so the custom words always belong to the currently opened
         * database.
         */
        private set

    private var db: StaticDictionaryDB? = null
    private val tag = DBDictionary::class.java.simpleName
    private val database = "$name.db"
    private var isReady = false
    internal val cache = Cache(30)
    private val utils = DictionaryUtils()

    /**
     * Inflates the dictionary database. After the copy finished, the dictionary needs
     * to be opened by calling open().
     *
     * @param [progress] a callback providing progress updates
     */
    suspend fun copy(progress: (DictionaryOpenStatus) -> Unit) {
        // The event is logged before inflating, so it is recorded even when the copy fails.
        val bundle = Bundle()
        bundle.putString("name", name)
        FirebaseAnalytics.getInstance(context).logEvent("dictionary_copy", bundle)

        val time = System.currentTimeMillis()

        utils.inflateDatabase(context, name, database, progress)

        val timeToCopy = System.currentTimeMillis() - time
        Log.d(tag, "created $database in $timeToCopy ms")
    }

    /**
     * returns the availability status of this dictionary
     */
    fun isAvailable(): DictionaryAvailability {
        return utils.isAvailable(context, name, database)
    }

    /**
     * Deletes the cached database file.
     */
    fun delete() {
        // A missing file is not an error here; the warning is logged either way.
        File(context.cacheDir, database).delete()

        Log.w(tag, "Removed cached file: $database")
    }

    /**
     * opens a dictionary for checking words. The dictionary will be unavailable until open()
     * returned.
     *
     * @param [customDictionary] if set, add this custom dictionary to overlay the local database
     */
    fun open(customDictionary: CustomDictionary?): Boolean {
        isReady = false

        // close any previously opened database
        close()

        this.customDictionary = customDictionary

        val db = StaticDictionaryDB(context, database)
        // On failure db stays null after close(), so checkWord answers WORD_UNKNOWN and iteration
        // yields nothing.
        if (!db.open()) {
            clearCache()
            isReady = true
            return false
        }
        db.prepare()
        // Results cached from a previous database or custom dictionary may no longer hold.
        clearCache()

        isReady = true
        // Assigned only after prepare(), so checkWord never sees an unprepared database.
        this.db = db

        return true
    }

    /**
     * Closes the database. The dictionary will be unusable until open() is called again.
     */
    override fun close() {
        // Safe to call repeatedly; a second call finds db already null.
        db?.close()
        db = null
    }

    /**
     * Downloads the dictionary database.
     */
    @Throws(MalformedURLException::class)
    suspend fun fetch(progress: (DictionaryOpenStatus) -> Unit) {
        val bundle = Bundle()
        bundle.putString("name", name)
        FirebaseAnalytics.getInstance(context).logEvent("dictionary_fetch", bundle)
        utils.download(context, database, progress)
    }

    /**
     * verifies if a word is valid in this dictionary.
     * - the custom dictionary is checked first, if the language supports custom words
     * - WORDMIX helper word will return WORD_IS_VALID
     * - without an open database, WORD_UNKNOWN is returned
     * - short words will return WORD_IS_INVALID if the dictionary does not have twoletter words.
     * - words found in the local database will return WORD_IS_VALID
     * - words not found return WORD_IS_INVALID
     */
    override suspend fun checkWord(word: String): WordStatus {
        return withContext(Dispatchers.IO) {
            // check the custom dictionary first, if it is a custom word
            customDictionary?.let {
                // Only a definite custom answer ends the check; WORD_UNKNOWN falls through to the
                // cache and database.
                if (language.options.hasCustomWords()) {
                    val result = it.checkWord(word)
                    cache.add(word, result)
                    if (result != WordStatus.WORD_UNKNOWN)
                        return@withContext result
                }
            }

            // check the cache first
            val cached = cache.lookup(word)
            // Read once so the null check and the lookup use the same instance even if close()
            // runs meanwhile.
            val db = db

            val result = when {
                // Order matters: WORDMIX is accepted even without a database, and the length rule
                // runs before any query.
                cached != WordStatus.WORD_UNKNOWN -> cached
                // shortcut for WORDMIX, the helper word
                word == "WORDMIX" -> WordStatus.WORD_IS_VALID
                // if the database is not available
                db == null -> WordStatus.WORD_UNKNOWN
                // short words are invalid in most languages, unless hasTwoLetterWords is set
                !language.options.hasTwoLetterWords() && word.length <= 2 -> {
                    WordStatus.WORD_IS_INVALID
                }
                db.isWordValid(word, variant) -> WordStatus.WORD_IS_VALID
                else -> WordStatus.WORD_IS_INVALID
            }

            // A WORD_UNKNOWN result is cached too, which matches a cache miss.
            cache.add(word, result)
            result
        }
    }

    override fun clearCache() {
        cache.clear()
    }

    override fun cachedWord(word: String): WordStatus = cache.lookup(word)

    override fun iterator(): Iterator<String> {
        return asSequence().iterator()
    }

    private fun asSequence(): Sequence<String> {
        return sequence {
            // Without a database nothing is yielded, custom words included.
            val db = db ?: return@sequence
            var n = 0

            // DEFAULT words always come first, then those of the configured variant if it differs.
            val cursor = db.getAllWords(DictionaryVariant.DEFAULT)
            n += cursor.count
            // An empty cursor reports isAfterLast right away, so the loop is skipped.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val word = cursor.getString(0)
                yield(word)
                // the cursor was closed while iterating, stop
                if (cursor.isClosed)
                    // Stopping here skips the log; the cursor is already closed.
                    return@sequence
                cursor.moveToNext()
            }
            cursor.close()

            if (variant != DictionaryVariant.DEFAULT) {
                val cursor = db.getAllWords(variant)
                n += cursor.count
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val word = cursor.getString(0)
                    yield(word)
                    if (cursor.isClosed)
                        return@sequence
                    cursor.moveToNext()
                }
                cursor.close()
            }

            if (language.options.hasCustomWords()) {
                // The sequence builder only allows yield as a suspending call, so this blocks the
                // iterating thread instead.
                val words = runBlocking {
                    customDictionary?.getCustomWords() ?: emptyList()
                }
                for (word in words) {
                    yield(word.word)
                    n++
                }
            }

            // n counts cursor rows plus custom words, not only the words actually consumed.
            Log.d(tag, "Produced $n words")
        }
    }
}
