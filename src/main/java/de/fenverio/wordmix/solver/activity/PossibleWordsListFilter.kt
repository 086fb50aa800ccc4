/*
 * Runs a PossibleWordFilter over the latest letter-state constraint through Android's Filter
 * machinery. Filter calls performFiltering on a worker thread and publishResults on the UI thread,
 * which passes the word list to the listener. filter(constraint) stores the constraint under a
 * lock, then starts a filter pass.
 */
package de.fenverio.wordmix.solver.activity

import android.widget.Filter
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import de.fenverio.wordmix.solver.possiblewordfilter.PossibleWordFilter

class PossibleWordsListFilter(
    private val wordFilter: PossibleWordFilter,
    private val listener: (List<PossibleWord>) -> Unit
) : Filter() {
    private var constraint: List<LetterState>? = null

    override fun performFiltering(sequence: CharSequence?): FilterResults {
        // Before the first filter(constraint) call, the constraint is null, so filtering uses an
        // empty list.
        val list = constraint ?: listOf()
        val result = wordFilter.filter(list)

        return FilterResults()
            .apply {
                values = result
            }
    }

    override fun publishResults(sequence: CharSequence?, results: FilterResults) {
        listener(results.values as List<PossibleWord>)
    }

    fun filter(constraint: List<LetterState>) {
        synchronized(this) {
            this.constraint = constraint
        }
        // The CharSequence is unused; it only starts Filter's pass, which reads the stored
        // constraint.
        filter(null)
    }
}
