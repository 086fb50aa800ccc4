package de.fenverio.ui.game.view2d.gles20

import android.util.Log
import de.fenverio.view.BaseWordEffect
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.model.interpolated
import kotlin.math.abs

/**
 * Moves the word's letters to their target spots one after another, and pushes other letters out
 * of the way.
 */
class WordSuggestionEffect(
    private val word: Word,
    objects: List<LetterObject>,
    private val board: Board,
    private val view: WordMix2DViewGLES20
) : BaseWordEffect<LetterObject>(objects) {
    private var isDecrowded = false

    private val tag = WordSuggestionEffect::class.java.simpleName
    /**
     * Indexed by a letter's position in the word, so the word must not have more letters than
     * objects.
     */
    private val toPos = Array(objects.size) { Point() }
    private val letterPool: LetterPool

    init {
        letterPool = view.letters
        // calculate the end points to move to
        for ((i, l) in word.withIndex()) {
            val left = l.left
            toPos[i].x = l.x
            toPos[i].y = l.y
            // Letters in a row get 16 units of extra x per index, and those in a column get the
            // same in y. Each also gets a random jitter of up to ±10 across the line. For example,
            // index 3 gets +48. A letter with neither neighbour keeps its own position.
            if (left != null) {
                toPos[i].x += 16f * i
                toPos[i].y += (Math.random() - 0.5).toFloat() * 20
            } else {
                val top = l.top
                if (top != null) {
                    toPos[i].x += (Math.random() - 0.5).toFloat() * 20
                    toPos[i].y += 16f * i
                }
            }
        }
    }

    override fun isDone(): Boolean {
        // For example, with 5 objects it finishes after 0.49 s. The last letter starts at 0.072 s
        // and needs 0.4 s, so it is done at 0.472 s.
        return time > 0.018f * objects.size + 0.4f
    }

    /**
     * Returns false only if the board fails to decrowd the group. A group holding a word letter,
     * or one that is not crowded, counts as done.
     */
    private fun decrowd(letter: Letter, radius: Float): Boolean {
        val lg = LetterGroup(letterPool, letter, true)

        // do not decrowd any letter that is in the word to be selected
        for (l in word) {
            if (lg.isInGroup(l))
                return true
        }

        if (board.isCrowded(lg, null, 0f, 0f, radius)) {
            if (!board.decrowd(lg, radius))
                return false
            // add a velocity to each letter so it can drift away from the target letter
            for (l in lg.letters) {
                if (l != null) {
                    val obj = view.letterObjectPool[l]
                    if (obj != null) {
                        obj.observer.doObserve()
                        // Speed is the distance divided by 0.3, so each letter covers its gap in
                        // about 0.3 s.
                        obj.setSpeed(
                            abs((obj.getTx() - obj.x) / 0.3f),
                            abs((obj.getTy() - obj.y) / 0.3f)
                        )
                    }
                }
            }
        }
        return true
    }

    private fun decrowdOthers() {
        // move all unlinked letters immediately to their target, so we can proceed with other letters
        for ((i1, l1) in word.withIndex()) {
            // Unlinked word letters jump straight to their targets, so the crowding checks see
            // where they will end up.
            val letter = view.letters[l1.id]
            if (!letter.isLinked)
                letter.moveTo(toPos[i1])
        }

        val decrowded = BooleanArray(letterPool.size)

        // cycle 1:
        //
        // letters of the word count as decrowded, all others get decrowded
        for (i in 0 until letterPool.size) {
            val letter = letterPool[i]
            val isInWord = objects.any { it.letter.id == letter.id }
            if (isInWord) {
                decrowded[i] = true
            } else {
                decrowded[i] = decrowd(letter, 1.4f + 0.5f)
            }
        }

        // cycle 2:
        //
        // retry the letters that failed to decrowd with a smaller radius, because space may have been
        // cleared in the process
        for (i in 0 until letterPool.size) {
            if (decrowded[i])
                continue
            val letter = letterPool[i]
            decrowded[i] = decrowd(letter, 1.425f)
            if (!decrowded[i])
                Log.w(tag, "decrowding failed for second time")
            else
                Log.d(tag, "success decowding ${letter.currentLetter} in second attempt")
        }
    }

    override fun onFinish() {
        // if execute() already decrowded, we don't need to decrowd again
        if (!isDecrowded) {
            decrowdOthers()
        }

        // decrowd all letters that are not linked
        for (i in 0 until objects.size) {
            val l = objects[i].letter
            if (!l.isLinked) {
                this.board.decrowd(LetterGroup(letterPool, l, false))
                objects[i].observer.doObserve()
            }
        }
    }

    override fun execute(dt: Float): Boolean {
        super.execute(dt)

        // before executing the word effect, decrowd the letter from other letters
        if (!isDecrowded && time > 0.2f) {
            isDecrowded = true
            decrowdOthers()
        }

        for (i in 0 until objects.size) {
            if (objects[i].letter.isLinked)
                continue

            // each letter will start moving with a delay of 18 milliseconds
            // the whole animation takes 400 ms per letter
            val t = ((time - 0.018f * i) / 0.4f).coerceIn(0.0f, 1.0f)
            val p = interpolated(positions[i], toPos[i], t)

            objects[i].letter.moveTo(p)
            objects[i].observer.doObserve()
        }

        return true
    }

    companion object
}
