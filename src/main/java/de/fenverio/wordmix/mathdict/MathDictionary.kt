/*
 * Checks arithmetic equations as if they were words and caches each verdict, so a repeated check
 * skips parsing. Parsing runs on the default dispatcher rather than the caller's thread.
 */
package de.fenverio.wordmix.mathdict

import android.util.Log
import de.fenverio.wordmix.dictionary.Cache
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.language.Language
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MathDictionary(override val language: Language) : Dictionary {
    private val parser = MathParser(language.options)
    private val cache = Cache(30)

    override suspend fun checkWord(word: String): WordStatus {
        return withContext(Dispatchers.Default) {
            val cached = cache.lookup(word)
            if (cached != WordStatus.WORD_UNKNOWN) return@withContext cached

            // MathParser keeps its working buffers in fields that every call reuses, so concurrent
            // checks must not enter it at the same time.
            val result = synchronized(parser) {
                parser.parse(word)
            }

            Log.d("doCheckWord", "$word = $result")
            // Both parser sentinels mean invalid; any other number, including 0 or a negative, is
            // the value shared by all sides and counts as valid.
            val status = when (result) {
                -9999999 -> WordStatus.WORD_IS_INVALID
                -9999998 -> WordStatus.WORD_IS_INVALID
                else -> WordStatus.WORD_IS_VALID
            }

            // Invalid verdicts are cached as well, so a rejected equation is not parsed again.
            cache.add(word, status)
            status
        }
    }

    override fun cachedWord(word: String): WordStatus {
        return cache.lookup(word)
    }

    override fun clearCache() {
        cache.clear()
    }
}
