/*
 * Suspend callback that appends all words from each received list to the shared results list.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord

internal class MathWordResultsAdder(
    private val results: ArrayList<PossibleWord>
) : suspend (List<PossibleWord>) -> Unit {
    override suspend operator fun invoke(list: List<PossibleWord>) {
        results.addAll(list)
    }
}
