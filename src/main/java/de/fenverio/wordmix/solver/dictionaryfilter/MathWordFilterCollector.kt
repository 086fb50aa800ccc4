/*
 * Forwards each letter triple unchanged to the wrapped collector, but drops any triple in which at
 * least one of the three letters is a joker.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.Letter
import kotlinx.coroutines.flow.FlowCollector

internal class MathWordFilterCollector(
    private val collector: FlowCollector<Triple<Letter, Letter, Letter>>
) : FlowCollector<Triple<Letter, Letter, Letter>> {
    override suspend fun emit(value: @kotlin.jvm.JvmSuppressWildcards Triple<Letter, Letter, Letter>) {
        val (a, b, c) = value
        if (a.isJoker || b.isJoker || c.isJoker) return
        collector.emit(value)
    }
}
