/*
 * Takes each pair of a word flow and its table name, expands the words through DictionaryUtils,
 * groups them into lists of batchSize, and emits a flow of those lists tagged with the table name.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ChunkFlowCollector<T : Any>(
    private val collector: FlowCollector<Flow<Pair<List<String>, String>>>,
    private val utils: DictionaryUtils,
    private val batchSize: Int
) : FlowCollector<Pair<Flow<String>, String>> {
    override suspend fun emit(value: Pair<Flow<String>, String>) {
        val (words, table) = value
        val chunked = with(utils) { words.expandWords().chunked(batchSize) }

        // The emitted flow is cold. Its upstream expansion runs on Dispatchers.IO only once the
        // receiver collects it, with up to 10 chunks buffered ahead.
        collector.emit(
            chunked.map { it to table }
                .buffer(10)
                .flowOn(Dispatchers.IO)
        )
    }

}
