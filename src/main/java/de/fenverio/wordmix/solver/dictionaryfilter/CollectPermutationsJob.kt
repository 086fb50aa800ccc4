/*
 * Feeds each three-letter tuple from the source flow into one WordPermutationCollector, which
 * turns tuples into letter-to-face lists for the given collector and raises the shared jobCount
 * per list sent.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.Letter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectPermutationsJob(
    private val firstThreeLetterPermutations: Flow<Triple<Letter, Letter, Letter>>,
    private val dictionaryFilter: DictionaryFilter,
    private val jobCount: Ref.IntRef
) {
    /**
     * A new visited set is made per call, so repeated face strings are skipped across the tuples
     * of one collection, while a second call starts empty.
     */
    suspend fun collect(collector: FlowCollector<List<Pair<Letter, String>>>) {
        firstThreeLetterPermutations.collect(
            WordPermutationCollector(
                dictionaryFilter = dictionaryFilter,
                visited = mutableSetOf(),
                jobCount = jobCount,
                collector = collector
            )
        )
    }
}
