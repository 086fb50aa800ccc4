package de.fenverio.wordmix.dictionary

import java.io.Serializable

/**
 * WordStatus indicates the current status of a word.
 */
enum class WordStatus : Serializable {
    /**
     * WORD_UNKNOWN also stands for a cache miss; checkers treat it as undecided.
     */
    WORD_IS_VALID,

    /**
     * cache status for words that have not been looked up yet
     */
    WORD_UNKNOWN,

    WORD_IS_INVALID,

    WORD_HAS_JOKER,

    NOT_A_WORD,
}
