/*
 * Adds the size of each incoming word list to the shared total.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import kotlin.jvm.internal.Ref

internal class TotalWordsCounter(private val totalWords: Ref.IntRef) : suspend (List<String>) -> Unit {
    override suspend fun invoke(list: List<String>) {
        totalWords.element += list.size
    }
}
