/*
 * Builds one EquationConstructJob from the filter's letters, its language options and the given
 * symbol cache, seeds it with the fixed letter-to-face pairs, and emits the processed word list as
 * one element.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.PossibleWord
import kotlinx.coroutines.flow.FlowCollector

internal class EquationResultsJob(
    private val dictionaryFilter: DictionaryFilter,
    private val symbolCache: Array<ByteArray>,
    private val parameters: List<Pair<Letter, String>>,
) {
    suspend fun collect(collector: FlowCollector<List<PossibleWord>>) {
        // The word length limit is fixed at 9 here rather than taken from the language.
        val job = EquationConstructJob(
            letters = dictionaryFilter.letters,
            cache = symbolCache,
            options = dictionaryFilter.language.options,
            maxWordLength = 9
        )
        // Every pair goes to addUsedLetter before process() runs, so the job computes with the
        // whole prefix in place.
        parameters.forEach { (letter, face) -> job.addUsedLetter(letter, face) }
        val wordList = job.process()
        collector.emit(wordList)
    }
}
