/*
 * Turns a flow of (word flow, table) pairs into a flow of flows, handing each pair, with the batch
 * size, to a ChunkFlowCollector that emits into the downstream collector.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BatchedWordFlows(
    private val source: Flow<Pair<Flow<String>, String>>,
    private val utils: DictionaryUtils,
    private val batchSize: Int
): Flow<Flow<Pair<List<String>, String>>> {
    override suspend fun collect(collector: FlowCollector<Flow<Pair<List<String>, String>>>) {
        // Nothing is read from the source until collect is called, and each call starts a new
        // collection of it.
        source.collect(ChunkFlowCollector<Any>(collector, utils, batchSize))
    }
}
