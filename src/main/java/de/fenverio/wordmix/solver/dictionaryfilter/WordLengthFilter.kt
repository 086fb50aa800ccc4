/*
 * Accepts words longer than two characters, or any word when hasTwoLetterWords is set.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

internal class WordLengthFilter(private val hasTwoLetterWords: Boolean) : (String) -> Boolean {
    override fun invoke(word: String) = word.length > 2 || hasTwoLetterWords
}
