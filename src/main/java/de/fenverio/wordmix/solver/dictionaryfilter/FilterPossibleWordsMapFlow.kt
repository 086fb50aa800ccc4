/*
 * Wraps a flow of job results as a flow of progress percentages. Each collect subscribes to the
 * upstream anew through a fresh FilterPossibleWordsMapCollector that shares the same counter and
 * deferred total.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class FilterPossibleWordsMapFlow(
    private val upstream: Flow<Pair<Int, List<PossibleWord>>>,
    private val processedWords: Ref.IntRef,
    private val totalWordsAsync: CompletableDeferred<Int>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(FilterPossibleWordsMapCollector(collector, processedWords, totalWordsAsync))
    }
}
