/*
 * Ignores the contents of each incoming word list and emits a progress value computed from the two
 * counters, which are shared by reference.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.flow.FlowCollector

internal class MathWordProgressCollector(
    private val collector: FlowCollector<Int>,
    private val jobsDone: kotlin.jvm.internal.Ref.IntRef,
    private val jobCount: kotlin.jvm.internal.Ref.IntRef
) : FlowCollector<List<PossibleWord>> {
    override suspend fun emit(value: @kotlin.jvm.JvmSuppressWildcards List<PossibleWord>) {
        // percentage of finished jobs
        val progress = jobsDone.element * 100 / jobCount.element
        collector.emit(progress)
    }
}
