/*
 * Maps each received word list to exactly one WordConstructJob, built from the filter's letters,
 * cache and language, and passes that job straight to the wrapped collector, so upstream lists and
 * downstream jobs correspond one to one.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.flow.FlowCollector

internal class WordConstructCollector(
    private val collector: FlowCollector<WordConstructJob>,
    private val dictionaryFilter: DictionaryFilter
) : FlowCollector<List<PossibleWord>> {
    override suspend fun emit(value: List<PossibleWord>) {
        val job = WordConstructJob(
            wordList = value,
            dictionary = dictionaryFilter.letters,
            symbolCache = dictionaryFilter.cache,
            language = dictionaryFilter.language
        )
        collector.emit(job)
    }
}
