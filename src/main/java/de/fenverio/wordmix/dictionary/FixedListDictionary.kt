package de.fenverio.wordmix.dictionary

import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.hasTwoLetterWords

/**
 * FixedListDictionary just stores a list of words for efficient lookup.
 */
open class FixedListDictionary(override val language: Language) : IterableDictionary {
    /**
     * Keeps insertion order for iteration and drops duplicate words.
     */
    private val words = LinkedHashSet<String>()
    private val cache = Cache(10)

    fun add(vararg word: String) {
        words.addAll(word)
        // A cached WORD_IS_INVALID could now be wrong.
        cache.clear()
    }

    override fun cachedWord(word: String) = cache.lookup(word)

    override fun iterator(): Iterator<String> {
        return words.iterator()
    }

    override suspend fun checkWord(word: String): WordStatus {
        // The length rule comes first, so listed short words stay invalid without
        // hasTwoLetterWords.
        val result = when {
            // short words are invalid in most languages, unless hasTwoLetterWords is set
            !language.options.hasTwoLetterWords() && word.length <= 2 -> {
                WordStatus.WORD_IS_INVALID
            }
            word in words -> WordStatus.WORD_IS_VALID
            else -> WordStatus.WORD_IS_INVALID
        }
        cache.add(word, result)
        return result
    }
}
