/*
 * Runs a word suggestion for a letter pool and publishes each stage through the state LiveData.
 * setup launches one coroutine that filters the dictionary via the game view model, reporting
 * progress, then passes the filter results to doSuggestWords, which picks a target letter group,
 * gathers and sorts candidate words and chooses one. Observers see Progress states while work
 * runs, then one final Result.
 */
package de.fenverio.wordmix.game

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.R
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults
import de.fenverio.wordmix.solver.suggester.Suggester
import java.text.Collator
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuggesterDialogViewModel(context: Application): AndroidViewModel(context) {
    val state = MutableLiveData<SuggesterDisplayState>()
    /**
     * Once set, later setup calls return at once, so the pipeline starts at most once per view
     * model.
     */
    private var running = false

    fun setup(letters: LetterPool, gameActivityViewModel: GameActivityViewModel) {
        if (running)
            return
        running = true

        viewModelScope.launch {
            state.value = SuggesterDisplayState.Progress(R.string.solver_filtering, null)
            val results = gameActivityViewModel.filterDictionary(letters) {
                state.value = SuggesterDisplayState.Progress(R.string.solver_filtering, it)
            }

            state.value = doSuggestWords(letters, results)
        }
    }

    private suspend fun doSuggestWords(pool: LetterPool, results: FilterResults): SuggesterDisplayState.Result {
        state.value = SuggesterDisplayState.Progress(R.string.solver_suggesting, null)

        val language = pool.dictionary.language
        val options = language.options
        val suggester = Suggester(results, pool)

        // Pruning can change which group is biggest or leave none, so the lookup is repeated; a
        // null result falls through to an initial word.
        var group = pool.findBiggestLetterGroup(options.hasSeparateGroups())
        group?.apply {
            /* prune the group, then look up the biggest group again */
            prune(pool)
            group = pool.findBiggestLetterGroup(options.hasSeparateGroups())
        }

        var words = listOf<Word>()
        var word: Word? = null

        if (group == null) {
            word = suggester.suggestInitialWord()
        } else {
            words = if (!options.hasSeparateGroups()) {
                /* only suggest words in the group, reporting progress */
                suggester.suggestWordsInGroup(group!!) { level ->
                    state.value = SuggesterDisplayState.Progress(R.string.solver_suggesting, level)
                }
            } else {
                /* also allow new words besides the words in the group */
                val newWords = suggester.suggestNewWords(group!!)
                // This branch reports no progress and simply concatenates new words before group
                // words.
                val groupWords = suggester.suggestWordsInGroup(group!!)
                newWords + groupWords
            }

            if (words.isNotEmpty()) {
                // Sorting runs off the main thread.
                withContext(Dispatchers.Default) {
                    val collator = Collator.getInstance(language.locale)
                    // The alphabetical sort goes first because sortedByDescending is stable: words
                    // with points 5 beta, 5 alpha, 3 zeta end up as alpha, beta, zeta.
                    words = words.sortedWith { lhs, rhs -> collator.compare(lhs.toString(), rhs.toString()) }
                            .sortedByDescending { it.points }

                    // Picks randomly among the top 100 by points: with 7 words the index is 0 to
                    // 6, with 250 it is 0 to 99.
                    word = words[(Math.random() * min(100, words.size)).toInt()]
                }
            }
        }

        return SuggesterDisplayState.Result(words, word, group)
    }
}
