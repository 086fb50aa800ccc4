/*
 * Describes the suggester dialog's state: either a progress step with a string resource message
 * and optional progress value, or final suggestions.
 */
package de.fenverio.wordmix.game

import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.Word

sealed class SuggesterDisplayState {
    data class Progress(
            val message: Int,
            val progress: Int?
    ): SuggesterDisplayState()

    data class Result(
            val words: List<Word>,
            val word: Word?,
            val targetGroup: LetterGroup?
    ): SuggesterDisplayState()
}
