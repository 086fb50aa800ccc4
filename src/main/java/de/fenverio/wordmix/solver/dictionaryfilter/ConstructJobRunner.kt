/*
 * Runs a WordConstructJob and pairs its size(), read before process() runs, with the words that
 * process() returns.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord

internal class ConstructJobRunner () : suspend (WordConstructJob) -> Pair<Int, List<PossibleWord>> {
    override suspend fun invoke(job: WordConstructJob): Pair<Int, List<PossibleWord>> {
        return job.size() to job.process()
    }
}
