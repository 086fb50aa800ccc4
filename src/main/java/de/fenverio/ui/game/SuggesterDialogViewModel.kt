/*
 * Runs a word suggestion for a letter pool in the view model's scope and publishes each stage
 * through state. setup first filters the dictionary through the game view model and reports
 * progress. doSuggestWords then takes the biggest remaining letter group and asks a Suggester for
 * words that fit it. Results are sorted by points, and one word is drawn at random from the top
 * hundred.
 */
package de.fenverio.ui.game

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.hasSeparateGroups
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults
import de.fenverio.wordmix.solver.suggester.Suggester
import java.text.Collator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuggesterDialogViewModel(private val context: Application) : AndroidViewModel(context) {
    /**
     * The first setup call sets this and nothing here clears it, so later calls return without
     * starting new work.
     */
    private var running = false

    val state = MutableLiveData<SuggesterDisplayState>()

    fun setup(letters: LetterPool, gameActivityViewModel: GameActivityViewModel) {
        if (running)
            return

        running = true

        viewModelScope.launch {
            state.value = SuggesterDisplayState.Progress(R.string.solver_filtering, null)

            val result = gameActivityViewModel.filterDictionary(letters) {
                state.value =
                    SuggesterDisplayState.Progress(R.string.solver_filtering, it)
            }

            state.value = doSuggestWords(letters, result)
        }
    }

    private suspend fun doSuggestWords(
        letters: LetterPool,
        result: FilterResults
    ): SuggesterDisplayState.Result {

        state.value = SuggesterDisplayState.Progress(R.string.solver_suggesting, null)

        val language = letters.dictionary.language
        val separateGroups = language.options.hasSeparateGroups()
        val suggester = Suggester(result, letters)

        // After prune, the biggest group is searched for again rather than reused, and a null
        // result leads to the initial-word case.
        var group = letters.findBiggestLetterGroup(separateGroups)
        if (group != null) {
            group.prune(letters)
            group = letters.findBiggestLetterGroup(separateGroups)
        }

        if (group == null) {
            // if there is no group left to solve, return an initial word
            val word = suggester.suggestInitialWord()
            return SuggesterDisplayState.Result(
                words = emptyList(),
                word = word,
                targetGroup = null
            )
        }

        // Only this branch passes a progress callback; with separate groups, new-word and in-group
        // suggestions are concatenated.
        var words = if (!separateGroups) {
            suggester.suggestWordsInGroup(group) {
                state.value =
                    SuggesterDisplayState.Progress(R.string.solver_suggesting, it)
            }

        } else {
            suggester.suggestNewWords(group) + suggester.suggestWordsInGroup(group)
        }

        var word: Word? = null
        if (words.isNotEmpty()) {
            // Sorting and the random pick run on the default dispatcher. The index is random times
            // min(100, size), truncated, so 250 words give 0 to 99 and 7 words give 0 to 6.
            withContext(Dispatchers.Default) {
                val collator = Collator.getInstance(language.type.locale)
                // sortedByDescending is stable, so words with equal points keep the locale
                // collation order from the first sort.
                words = words.sortedWith { lhs, rhs -> collator.compare(lhs.toString(), rhs.toString()) }
                    .sortedByDescending { it.points }
                // pick a random word among the best 100
                word = words[(Math.random() * 100.coerceAtMost(words.size)).toInt()]
            }
        }

        return SuggesterDisplayState.Result(
            words = words,
            word = word,
            targetGroup = group
        )
    }
}
