/*
 * Holds the state behind the possible-words screen. setLetters accepts one letter pool and
 * language, then starts a coroutine that filters the dictionary, reports progress through
 * filterProgress, and builds a PossibleWordsListFilter from the result. Selections from
 * setLetterSelection are kept, so a selection made before filtering ends is applied once it does.
 * Each filter run publishes its words through possibleWords.
 */
package de.fenverio.wordmix.possiblewords

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.fenverio.wordmix.customdict.CustomDictionary
import de.fenverio.wordmix.customdict.db.CustomWordDao
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.dictionaryfilter.DictionaryFilter
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import de.fenverio.wordmix.solver.possiblewordfilter.PossibleWordFilter

import kotlinx.coroutines.launch

class PossibleWordsViewModel(
    private val app: Application,
    private val customWordDao: CustomWordDao
) : ViewModel() {
    /**
     * Null until the dictionary has been filtered.
     */
    var filterResults: FilterResults? = null
    private var filter: PossibleWordsListFilter? = null
    private var selection: List<LetterState>? = null

    val possibleWords = MutableLiveData<List<PossibleWord>>()
    private var language: Language? = null
    private var letters: LetterPool? = null
    /**
     * Set to 0 when filtering starts, then to the progress values the dictionary filter reports,
     * and back to null once it is done.
     */
    val filterProgress = MutableLiveData<Int?>(null)

    /**
     * Sets the letters of the current run to be used to filter the dictionary with.
     * Subsequent calls are ignored once letters have been set.
     */
    fun setLetters(letters: LetterPool, language: Language) {
        if (this.letters != null) return
        this.letters = letters
        this.language = language
        startFilterDictionary()
    }

    private fun startFilterDictionary() {
        filterProgress.value = 0
        val language = requireNotNull(language)
        val letters = requireNotNull(letters)

        // viewModelScope ties this work to the ViewModel and cancels it when the ViewModel is
        // cleared.
        viewModelScope.launch {
            val filter = DictionaryFilter(
                language,
                letters,
                0
            )

            val dictionary = language.getDictionary(app)
            if (dictionary is DBDictionary) {
                // A DBDictionary is opened together with the custom words of this language; if
                // opening fails, nothing after this runs, so no list filter is built.
                if (!dictionary.open(CustomDictionary(language.type, customWordDao))) {
                    return@launch
                }
            }
            val filterResults = filter.filter(dictionary) {
                filterProgress.postValue(it)
            }

            // Closed once the pass has finished; progress is cleared right after.
            dictionary.close()
            filterProgress.postValue(null)

            this@PossibleWordsViewModel.filter = PossibleWordsListFilter(
                PossibleWordFilter(
                    language,
                    letters,
                    filterResults
                ), ::onFilterFinished
            )

            this@PossibleWordsViewModel.filterResults = filterResults
            // Applies a selection that arrived while the dictionary was still being filtered.
            selection?.let {
                this@PossibleWordsViewModel.filter?.filter(it)
            }
        }
    }

    /**
     * Called from publishResults, which Filter runs on the main thread, so value can be set
     * directly.
     */
    private fun onFilterFinished(results: List<PossibleWord>) {
        possibleWords.value = results
    }

    /**
     * Filters the possible words for the given selection of letters.
     */
    fun setLetterSelection(selection: List<LetterState>) {
        // Stored even when the filter is not ready yet, so startFilterDictionary can apply it
        // later.
        this.selection = selection
        filter?.filter(selection)
    }
}
