package de.fenverio.wordmix.dictionary

import de.fenverio.wordmix.language.Language

/**
 * clearCache and close default to no-ops for dictionaries without cache or resources.
 */
interface Dictionary {
    /** Returns the [language] this dictionary represents */
    val language: Language

    /** Checks if the word is valid in the dictionary */
    suspend fun checkWord(word: String): WordStatus

    /** Returns the cached state of a word */
    fun cachedWord(word: String): WordStatus

    /** clear cache of previous lookups */
    fun clearCache() { }

    /** close the dictionary */
    fun close() { }
}
