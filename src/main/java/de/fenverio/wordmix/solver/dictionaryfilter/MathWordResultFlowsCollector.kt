/*
 * For each batch of letter triples, emits a cold flow built from MathWordResultFlowBlock with the
 * same filter and symbol cache, so word lists are produced only when a downstream consumer
 * collects that inner flow.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

internal class MathWordResultFlowsCollector(
    private val collector: FlowCollector<Flow<List<PossibleWord>>>,
    private val filter: DictionaryFilter,
    private val symbolCache: Array<ByteArray>
) : FlowCollector<List<Triple<Letter, Letter, Letter>>> {
    override suspend fun emit(value: @kotlin.jvm.JvmSuppressWildcards List<Triple<Letter, Letter, Letter>>) {
        collector.emit(
            flow(
                block = MathWordResultFlowBlock(
                    filter,
                    symbolCache,
                    value
                )
            )
        )
    }
}
