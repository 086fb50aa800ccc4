/*
 * Holds the possible-word state for one letter pool. setLetters starts a single dictionary scan in
 * viewModelScope and reports its progress through filterProgress. When the scan ends, it builds a
 * PossibleWordsListFilter, and that filter's results land in possibleWords. A selection made
 * before the scan ends is kept in selection and applied when the filter exists. Later selections
 * are filtered at once.
 */
package de.fenverio.wordmix.solver.activity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.dictionaryfilter.DictionaryFilter
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import de.fenverio.wordmix.solver.possiblewordfilter.PossibleWordFilter
import kotlinx.coroutines.launch

class PossibleWordsViewModel(app: Application) : AndroidViewModel(app) {

    private var letters: LetterPool? = null
    private var language: Language? = null
    val possibleWords = MutableLiveData<List<PossibleWord>>()
    var filterResults: FilterResults? = null
    /**
     * filter progress:
     * null - no progress shown
     * otherwise - progress reported by the dictionary filter
     */
    val filterProgress = MutableLiveData<Int?>(null)
    private var filter: PossibleWordsListFilter? = null
    private var selection: List<LetterState>? = null

    fun setLetters(letters: LetterPool, language: Language) {
        // Only the first call counts, so repeated calls neither replace the pool nor restart the
        // scan.
        if (this.letters != null) return
        this.letters = letters
        this.language = language
        startFilterDictionary()
    }

    private fun startFilterDictionary() {
        // This is set directly so progress shows before the coroutine runs. The coroutine uses
        // postValue, which works from any thread.
        filterProgress.value = 0
        val context = getApplication<Application>()
        val language = requireNotNull(language)
        val letters = requireNotNull(letters)

        viewModelScope.launch {
            val filter = DictionaryFilter(language, letters, maxFreeJokerTiles = 0)
            val results = filter.filter(context) { n ->
                filterProgress.postValue(n)
            }
            // Null hides the progress indicator once the scan has returned.
            filterProgress.postValue(null)

            val wordFilter = PossibleWordFilter(language, letters, results)
            this@PossibleWordsViewModel.filter = PossibleWordsListFilter(wordFilter, this@PossibleWordsViewModel::onFilterFinished)
            filterResults = results
            // This replays a selection that arrived while filter was still null, when
            // setLetterSelection could only store it.
            selection?.let { filter ->
                this@PossibleWordsViewModel.filter?.filter(filter)
            }
        }
    }

    internal fun onFilterFinished(words: List<PossibleWord>) {
        // This is reached through publishResults, which Filter runs on the main thread, so value
        // can be set directly.
        this.possibleWords.value = words
    }

    fun setLetterSelection(selection: List<LetterState>) {
        this.selection = selection

        // Until the scan finishes, filter is null and this does nothing.
        filter?.filter(selection)
    }

}
