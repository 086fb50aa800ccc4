/*
 * Replays its source through MathWordFilterCollector, so every collection collects the source
 * again and passes on only triples without a joker letter.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.Letter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MathWordFilterFlow(
    private val source: Flow<@kotlin.jvm.JvmSuppressWildcards Triple<Letter, Letter, Letter>>
) : Flow<Triple<Letter, Letter, Letter>> {
    override suspend fun collect(collector: FlowCollector<Triple<Letter, Letter, Letter>>): Unit = source.collect(MathWordFilterCollector(collector))
}
