/*
 * Declares the callbacks a game screen provides: a demo check, bottom sheet visibility control,
 * and word validation and suggestion handling.
 */
package de.fenverio.ui.game

import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.Word

interface GameActivityDelegate {
    fun isDemo(): Boolean

    fun hideBottomSheet()
    fun expandBottomSheet()
    fun showBottomSheet(skipCollapsed: Boolean)

    fun setValidWordAsync(word: Word, valid: Boolean)
    fun startSuggestionEffect(word: Word, targetGroup: LetterGroup?)
    fun applySuggestion(word: Word, targetGroup: LetterGroup?)
}
