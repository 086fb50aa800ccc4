/*
 * Remembers recent dictionary verdicts in two bounded lists, one for valid and one for invalid
 * words, so a lookup can answer without asking again; every method locks the same instance.
 */
package de.fenverio.wordmix.dictionary

import de.fenverio.wordmix.dictionary.WordStatus.WORD_IS_INVALID
import de.fenverio.wordmix.dictionary.WordStatus.WORD_IS_VALID
import de.fenverio.wordmix.dictionary.WordStatus.WORD_UNKNOWN
import java.util.ArrayList

class Cache(
    private val size: Int
) {
    private val cachePositive = ArrayList<String>(size)
    private val cacheNegative = ArrayList<String>(size)

    @Synchronized
    fun clear() {
        cachePositive.clear()
        cacheNegative.clear()
    }

    @Synchronized
    fun lookup(word: String) :WordStatus {
        return when {
            cachePositive.contains(word) -> WORD_IS_VALID
            cacheNegative.contains(word) -> WORD_IS_INVALID
            else -> WORD_UNKNOWN
        }
    }

    @Synchronized
    fun add(word: String, status: WordStatus) {
        val list = when (status) {
            WORD_IS_VALID -> cachePositive
            WORD_IS_INVALID -> cacheNegative
            else -> return
        }
        if (list.contains(word))
            return
        // When a list is full its oldest entry goes first: with size 2 and [a, b], adding c leaves
        // [b, c]; a repeated add returns early and does not move the word.
        if (list.size >= size)
            list.removeAt(0)
        list.add(word)
    }
}
