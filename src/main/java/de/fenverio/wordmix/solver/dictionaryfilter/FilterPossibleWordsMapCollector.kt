/*
 * Turns each finished job into a progress percentage. It ignores the emitted value and reads the
 * shared processedWords counter instead. It then suspends until the total word count is known: for
 * example, 250 processed of 1000 emits 25.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class FilterPossibleWordsMapCollector(
    private val downstream: FlowCollector<Int>,
    private val processedWords: Ref.IntRef,
    private val totalWordsAsync: CompletableDeferred<Int>,
) : FlowCollector<Pair<Int, List<PossibleWord>>> {

    override suspend fun emit(value: Pair<Int, List<PossibleWord>>) {
        val p = processedWords.element
        // This suspends until TotalWordsCompleter completes the deferred, so no progress is
        // emitted before counting finishes.
        val total = totalWordsAsync.await()
        val completed = ((p * 100.0f) / total.toFloat()).toInt()
        downstream.emit(completed)
    }
}
