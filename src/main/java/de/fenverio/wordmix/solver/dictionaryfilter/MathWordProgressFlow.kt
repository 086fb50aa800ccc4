/*
 * Collects its word-list source through MathWordProgressCollector and yields one progress value
 * per list; the counters are shared references, so each value reflects their state when that list
 * arrives.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MathWordProgressFlow(
    private val source: Flow<@kotlin.jvm.JvmSuppressWildcards List<PossibleWord>>,
    private val jobsDone: kotlin.jvm.internal.Ref.IntRef,
    private val jobCount: kotlin.jvm.internal.Ref.IntRef
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>): Unit = source.collect(MathWordProgressCollector(collector, jobsDone, jobCount))
}
