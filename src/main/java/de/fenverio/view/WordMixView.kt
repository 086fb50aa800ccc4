/*
 * Declares what a view offers its controller: a viewport read as centre and scale, a shared lock
 * object, the last known width and height, lifecycle hooks, and calls to set letters, selection,
 * effects and theme, with setup giving it the listener and board.
 */
package de.fenverio.view

import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.theme.Theme

interface WordMixView {
    val scale: Float

    val cx: Float

    val cy: Float

    val lock: Any

    var lastWidth: Int
    var lastHeight: Int

    fun setup(listener: WordMixViewListener, board: Board)

    fun setViewport(cx: Float, cy: Float, scale: Float, animate: Boolean)

    fun onResume()

    fun onPause()

    fun setSelectionMode(selectionMode: Boolean, selection: List<Letter>?)

    fun setLetters(letters: LetterPool, isRearranged: Boolean)

    fun requestRender()

    fun startWordEffect(type: EffectType, word: Word)

    fun applyTheme(theme: Theme)
}
