/*
 * Accepts any word without a lookup: both checks return WORD_IS_VALID, and nothing is cached.
 */
package de.fenverio.wordmix.dictionary

import de.fenverio.wordmix.language.Language

class UndefinedDictionary(override val language: Language) : Dictionary {
    override suspend fun checkWord(word: String): WordStatus {
        return WordStatus.WORD_IS_VALID
    }

    override fun cachedWord(word: String): WordStatus {
        return WordStatus.WORD_IS_VALID
    }
}
