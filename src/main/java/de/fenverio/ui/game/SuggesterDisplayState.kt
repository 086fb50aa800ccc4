/*
 * Holds the states the suggester dialog shows: a progress message with an optional value, or the
 * final suggestions.
 */
package de.fenverio.ui.game

import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.Word

sealed class SuggesterDisplayState {
    data class Progress(val message: Int, val progress: Int?): SuggesterDisplayState()

    data class Result(
        val words: List<Word>,
        val word: Word?,
        val targetGroup: LetterGroup?
    ): SuggesterDisplayState()
}
