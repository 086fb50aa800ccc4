/*
 * Wraps a word list in FilterResults that shares the filter's cache, with the words reordered by
 * its points-with-penalty comparator.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord

internal class FilterBlock(
    private val dictionaryFilter: DictionaryFilter,
    private val wordList: List<PossibleWord>
) {
    operator fun invoke(): FilterResults {
        return FilterResults(dictionaryFilter.cache, wordList.sortedWith(dictionaryFilter.pointsWithPenaltyComparator))
    }
}
