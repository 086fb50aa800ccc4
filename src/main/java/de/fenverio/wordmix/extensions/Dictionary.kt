package de.fenverio.wordmix.extensions

import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.model.Word

/**
 * Checks the given word against the dictionary and updates
 * the status of the given Word.
 */
suspend fun Dictionary.checkWord(word: Word) {
    // Non-words are marked without any dictionary lookup.
    word.status = if (!word.isWord) {
        WordStatus.NOT_A_WORD
    } else {
        checkWord(language.formatWordForDictionary(word))
    }
}

/**
 * Returns the cached status of the given word, without performing a dictionary lookup.
 *
 * @return the cached word status
 */
fun Dictionary.cachedWord(word: Word) = when {
    // A single letter that is a joker is not flagged here. It falls through to the isWord check.
    word.length() > 1 && word.containsJoker()  -> WordStatus.WORD_HAS_JOKER
    word.isWord -> cachedWord(language.formatWordForDictionary(word))
    else -> WordStatus.NOT_A_WORD
}
