/*
 * Declares the callbacks through which a view reports user input, covering clicks, long presses,
 * group selection, letter snaps, check changes, a distribution request over an area, and new
 * words.
 */
package de.fenverio.view

import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.Word

interface WordMixViewListener {
    fun onLetterGroupLongPress(letter: Letter)
    fun onGroupSelect(group: LetterGroup)
    fun onBackgroundClick()
    fun onLetterClick(letter: Letter)
    /**
     * Unlike the other callbacks, this one returns a Boolean to the view.
     */
    fun onLetterLongPress(letter: Letter): Boolean
    fun onLetterCheckedChange(letter: Letter)
    fun onLetterSnap(letter: Letter, action: Board.Action)
    fun onDistributeLetters(selection: List<Letter?>, cx: Float, cy: Float, width: Float, height: Float)
    fun onNewWord(words: List<Word>, speakWord: Boolean)
}
