/*
 * Counts a word as valid when it parses as a true equation, parsing on the default dispatcher.
 */
package de.fenverio.wordmix.dictionary

import android.util.Log
import de.fenverio.wordmix.dictionary.math.MathParser
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.Variant
import de.fenverio.wordmix.model.WordStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MathDictionary(language: Language) : Dictionary(language) {
    private val parser = MathParser(language)

    override suspend fun doCheckWord(word: String, variant: Variant) = withContext(Dispatchers.Default) {
        // The parser reuses its internal arrays, so calls lock on it one at a time.
        val result = synchronized(parser) {
            parser.parse(word)
        }
        Log.d("doCheckWord", "$word = $result")

        // Any other result is the equation's value, zero or negative included.
        when (result) {
            MathParser.TERM_INVALID, MathParser.TERM_INCOMPLETE -> WordStatus.WORD_IS_INVALID
            else -> WordStatus.WORD_IS_VALID
        }
    }
}
