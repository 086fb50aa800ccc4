/*
 * Suspend callback that ignores the word list it receives and adds one to the shared jobsDone
 * counter on each call.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord

internal class MathWordJobsDoneCounter(
    private val jobsDone: kotlin.jvm.internal.Ref.IntRef
) : suspend (List<PossibleWord>) -> Unit {

    override suspend operator fun invoke(list: List<PossibleWord>) {
        jobsDone.element += 1
    }
}
