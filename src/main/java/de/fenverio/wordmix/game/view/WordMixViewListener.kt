package de.fenverio.wordmix.game.view

import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.Word

internal interface WordMixViewListener {
    fun onLetterGroupLongPress(letter: Letter)
    fun onGroupSelect(group: LetterGroup)
    fun onBackgroundClick()
    fun onLetterClick(letter: Letter)
    fun onLetterLongPress(letter: Letter): Boolean
    fun onLetterCheckedChange(letter: Letter)
    fun onLetterSnap(letter: Letter, action: Board.Action)
    fun onDistributeLetters(letters: List<Letter>, x: Float, y: Float, z: Float, dt: Float)
    fun onNewWord(words: List<Word>, animated: Boolean)
}
