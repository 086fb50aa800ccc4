/*
 * Runs the interactive word-mix logo on the start screen: a seven-letter pool on a fixed board,
 * checked against StartScreenDictionary. WordMixView reports touches through the listener
 * callbacks. Snaps and face changes launch dictionary lookups in main-scope coroutines, then
 * update points, mark valid words with an effect and redraw. Joker clicks and found words go out
 * through OnEventDelegate, and the host answers the joker dialog by calling onLetterFaceSelected.
 * The first onDistributeLetters call lays the letters out in two rows.
 */
package de.fenverio.wordmix.startscreen

import de.fenverio.view.EffectType
import de.fenverio.view.WordMixView
import de.fenverio.view.WordMixViewListener
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.checkWord
import de.fenverio.wordmix.extensions.getAvailableFaces
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.FixedBoard
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class StartScreenGame(private val listener: OnEventDelegate) : WordMixViewListener, CoroutineScope by MainScope() {

    /**
     * Implemented by the host: it shows a face picker for jokers and receives the current words
     * after each lookup.
     */
    interface OnEventDelegate {
        fun onShowJokerDialog(letter: Letter, language: Language)
        fun onNewWord(words: List<String>)
    }

    var view: WordMixView? = null
        set(value) {
            field = value
            value?.setLetters(letters, false)
        }

    val board = FixedBoard()
    private val dictionary: Dictionary = StartScreenDictionary()
    /**
     * The pool is mixed once here, before init gives it to the board.
     */
    private val letters: LetterPool = LetterPool(7, dictionary).apply { mix() }

    /**
     * Set after the first layout, so later onDistributeLetters calls leave the letters where the
     * user put them.
     */
    private var isMixed: Boolean = false

    init {
        board.setLetterPool(letters)
    }

    /**
     * Points are updated once right away, then again after every word has been looked up in a
     * coroutine; with no words the second pass and the redraw are skipped.
     */
    private fun updatePoints() {
        letters.updatePoints()

        val words = letters.allWords
        if (words.isEmpty()) return

        launch {
            // look up all words on the board before updating the points
            for (i in words.indices) {
                dictionary.checkWord(dictionary.language.formatWordForDictionary(words[i]))
            }
            letters.updatePoints()

            view?.requestRender()
        }
    }

    override fun onLetterSnap(letter: Letter, action: Board.Action) {
        updatePoints()
    }

    override fun onLetterLongPress(letter: Letter): Boolean {
        return false
    }

    override fun onLetterClick(letter: Letter) {
        // Only letters that have alternative faces, such as the joker, open the dialog; for others
        // getAvailableFaces gives null.
        if (dictionary.language.getAvailableFaces(letter.currentLetter) == null) return

        listener.onShowJokerDialog(letter, dictionary.language)
    }

    /**
     * letterId indexes the pool. Choosing the face a letter already shows does nothing, so there
     * is no recheck or redraw.
     */
    fun onLetterFaceSelected(letterId: Int, face: String) {
        val letter = letters[letterId]
        if (letter.currentFace == face) return

        letter.currentFace = face

        onNewWord(letter.getAllWords(false), false)
        view?.requestRender()
    }

    override fun onLetterCheckedChange(letter: Letter) {
    }

    override fun onLetterGroupLongPress(letter: Letter) {
    }

    override fun onNewWord(words: List<Word>, speakWord: Boolean) {
        // Captured before the coroutine runs and passed unchanged to the listener after the
        // lookups.
        val allWords = letters.allWords
        if (allWords.isEmpty()) return

        if (words.isEmpty()) return

        launch {
            for (word in words) {
                dictionary.checkWord(word)

                // Only words the dictionary marked valid get the new-word effect.
                if (word.status == WordStatus.WORD_IS_VALID) {
                    view?.startWordEffect(EffectType.NEW_DISTINCT_WORD, word)
                }
            }
            view?.requestRender()
            letters.updatePoints()

            listener.onNewWord(allWords)
        }
    }

    override fun onBackgroundClick() {
    }

    override fun onDistributeLetters(selection: List<Letter?>, cx: Float, cy: Float, width: Float, height: Float) {
        if (isMixed) return

        // arrange all letters nicely, in two rows
        val w = 55f

        for (i in 0..3) {
            letters[i].moveTo((-82.5f + i * w) * 1.7f - 27.5f, -82.5f + 2.75f + Math.random()
                    .toFloat() * w * 0.3f)
        }

        // Bottom row, letters 4–6: x = (-55 + k·55)·1.5 − 27.5 gives -110, -27.5 and 55. y is a
        // random 0–16.5. Together the two loops cover all seven pool slots.
        for (i in 4..6) {
            letters[i].moveTo((-55f + (i - 4) * w) * 1.5f - 27.5f, Math.random()
                    .toFloat() * w * 0.3f)
        }

        view?.setLetters(letters, true)

        isMixed = true
    }

    override fun onGroupSelect(group: LetterGroup) {
    }
}
