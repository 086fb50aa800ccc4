/*
 * Maps a flow of triple batches to a flow of inner word-list flows, one per batch, through
 * MathWordResultFlowsCollector; the inner flows are not collected here, so the caller chooses how
 * to run or merge them.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MathWordResultFlowsFlow(
    private val source: Flow<@kotlin.jvm.JvmSuppressWildcards List<Triple<Letter, Letter, Letter>>>,
    private val filter: DictionaryFilter,
    private val symbolCache: @kotlin.jvm.JvmSuppressWildcards Array<ByteArray>
) : Flow<Flow<List<PossibleWord>>> {
    override suspend fun collect(collector: FlowCollector<Flow<List<PossibleWord>>>): Unit = source.collect(MathWordResultFlowsCollector(collector, filter, symbolCache))
}
