/*
 * Matches words shorter than two characters, including the empty string.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

internal object ShortWordFilter : (String) -> Boolean {
    override fun invoke(word: String) = word.length < 2
}
