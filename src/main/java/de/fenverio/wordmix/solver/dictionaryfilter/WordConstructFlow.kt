package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WordConstructFlow(
    private val source: Flow<List<PossibleWord>>,
    private val dictionaryFilter: DictionaryFilter
) : Flow<WordConstructJob> {
    /**
     * Each collect subscribes to the source again and wraps this call's collector, so every
     * received word list yields one job.
     */
    override suspend fun collect(collector: FlowCollector<WordConstructJob>) {
        source.collect(
            WordConstructCollector(collector, dictionaryFilter)
        )
    }
}
