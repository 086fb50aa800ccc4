/*
 * Completes the deferred total with the accumulated word count when the flow finishes, whether or
 * not an error occurred. This lets waiting progress collectors resume.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class TotalWordsCompleter(
    private val totalWordsAsync: CompletableDeferred<Int>,
    private val totalWords: Ref.IntRef,
) : suspend (FlowCollector<WordConstructJob>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<WordConstructJob>, e: Throwable?) {
        totalWordsAsync.complete(totalWords.element)
    }
}
