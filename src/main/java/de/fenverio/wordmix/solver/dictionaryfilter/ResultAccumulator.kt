/*
 * Gathers job output: it appends the words to result, counts one more job and adds the job's size
 * to processedWords, which the progress collector reads.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord
import kotlin.jvm.internal.Ref

internal class ResultAccumulator(private val result: ArrayList<PossibleWord>, private val jobCount: Ref.IntRef, private val processedWords: Ref.IntRef) : suspend (Pair<Int, List<PossibleWord>>) -> Unit {
    override suspend fun invoke(pair: Pair<Int, List<PossibleWord>>) {
        val (size, words) = pair
        result.addAll(words)
        jobCount.element++
        processedWords.element += size
    }
}
