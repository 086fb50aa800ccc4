/*
 * Adapts the Android Filter to a list of LetterState. filter(List) stores the list and starts a
 * run; performFiltering runs PossibleWordFilter on a background thread, and publishResults hands
 * the words to the listener on the UI thread.
 */
package de.fenverio.wordmix.possiblewords

import android.widget.Filter

import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import de.fenverio.wordmix.solver.possiblewordfilter.PossibleWordFilter

/**
 * Filters a list of words against a LetterState and notifies a listener the new filtered words
 */
class PossibleWordsListFilter(
    private val wordFilter: PossibleWordFilter,
    private val listener: (List<PossibleWord>) -> Unit
) : Filter() {
    /**
     * Holds the list passed to filter(List), because the Filter API only carries a CharSequence;
     * that CharSequence argument is ignored.
     */
    private var constraint: List<LetterState>? = null

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        // With no stored list, filtering runs against an empty list.
        val words = wordFilter.filter(this.constraint ?: emptyList())
        val result = FilterResults()
        result.values = words
        return result
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        listener.invoke(results.values as List<PossibleWord>)
    }

    fun filter(constraint: List<LetterState>) {
        synchronized(this) { this.constraint = constraint }
        filter(null)
    }

}
