/*
 * Animates a suggested word's letters from where they stand to target spots spread out along the
 * word's direction, then pushes other letter groups out of the way. The init block computes the
 * targets once. execute moves each unlinked letter slightly later than the one before it. Halfway
 * through the timeout, execute runs decrowdOthers a single time, guarded by isDecrowded. onFinish
 * runs that pass if it never happened, then decrowds around each unlinked new letter.
 */
package de.fenverio.wordmix.game.view2d

import android.util.Log
import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.game.view.BaseWordEffect
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterObserver
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.model.interpolated
import de.fenverio.wordmix.model.Word
import javax.microedition.khronos.opengles.GL11
import kotlin.math.abs

class WordSuggestionEffect(word: Word, objects: List<LetterObject>, private val board: Board, private val view: WordMix2DView) : BaseWordEffect<LetterObject>(word, objects) {
    private var isDecrowded = false
    private val TIMEOUT = 0.4F
    private val OFFSET_PER_LETTER = 0.018F
    private val tag = WordSuggestionEffect::class.java.simpleName
    private val SPACING = 16F
    private val DECROWD_RADIUS = 1.9F
    /**
     * One target per letter object, indexed by the word's letter index, so the word must not have
     * more letters than objects.
     */
    private val toPos = Array(objects.size) { Point(0F, 0F) }
    private val letterPool: LetterPool = view.letters

    init {
        for ((i, letter) in word.withIndex()) {
            toPos[i].x = letter.x
            toPos[i].y = letter.y

            // A letter with a left neighbour is spread along x and one with a top neighbour along
            // y; e.g. i = 2 shifts 32 units on that axis plus up to ±10 random jitter across it,
            // while a letter with neither keeps its spot.
            if (letter.left != null) {
                toPos[i].x += i * SPACING
                toPos[i].y += (Math.random() - 0.5).toFloat() * 20
            } else if (letter.top != null) {
                toPos[i].x += (Math.random() - 0.5).toFloat() * 20
                toPos[i].y += i * SPACING
            }
        }
    }

    /**
     * With 5 objects this ends once time passes 0.4 + 0.018 × 5 = 0.49, after the last letter's
     * staggered move has completed.
     */
    override fun isDone(): Boolean {
        return time > TIMEOUT + OFFSET_PER_LETTER * objects.size
    }

    /**
     * Returns false only when the board finds the group crowded and cannot decrowd it; groups
     * containing a letter of the new word are skipped and count as success.
     */
    fun decrowd(letter: Letter, radius: Float): Boolean {
        // check if word is in area to be decrowded
        val group = LetterGroup(letterPool, letter, true)

        // skip if any of the letters is part of new word
        if (word.any { wordLetter -> group.isInGroup(wordLetter) }) {
            return true
        }

        if (board.isCrowded(group, radius = radius)) {
            if (!board.decrowd(group, radius = radius))
                return false
            for (groupLetter in group.letters) {
                if (groupLetter == null) continue
                val object_i = view.letterObjectPool.get(groupLetter) ?: continue

                val distance = 0.3F
                object_i.observer.doObserve()
                // Speeds are set per axis so each letter covers its remaining distance to tx/ty
                // within 0.3 time units.
                object_i.setSpeed(abs((object_i.tx - object_i.x) / distance), abs((object_i.ty - object_i.y) / distance))
            }
        }
        return true
    }

    fun decrowdOthers() {
        // first move the new word letters to their target positions so decrowding works around them
        for ((i, letter) in word.withIndex()) {
            val l: Letter = view.letters.get(letter.id)!!
            if (!l.isLinked)
                l.moveTo(toPos[i])
        }

        // Records per pool index whether its group was handled; failures get one retry at 0.75 of
        // the radius (1.9 becomes 1.425).
        val decrowded = BooleanArray(letterPool.size)

        for (i in 0 until letterPool.size) {
            val letter: Letter? = letterPool.get(i)

            decrowded[i] = when {
                // skip already positioned new word letters
                objects.any { it.letter.id == letter!!.id } -> true
                else -> decrowd(letter!!, DECROWD_RADIUS)
            }
        }
        for (i in 0 until letterPool.size) {
            // do a second pass on failed decrowds
            if (!decrowded[i]) {
                val letter: Letter? = letterPool.get(i)
                decrowded[i] = decrowd(letter!!, DECROWD_RADIUS * 0.75F)
                if (!decrowded[i]) {
                    Log.w(tag, "decrowding failed for second time")
                } else {
                    Log.d(tag, "success decowding ${letter.currentLetter} in second attempt")
                }
            }
        }
    }

    override fun onFinish() {
        if (!isDecrowded)
            decrowdOthers()

        // decrowd around the fly in letters that are not linked
        for (i in objects.indices) {
            val letter = objects[i].letter
            if (!letter.isLinked) {
                board.decrowd(LetterGroup(letterPool, letter, small = false))
                objects[i].observer.doObserve()
            }
        }
    }

    override fun execute(interval: Float): Boolean {
        super.execute(interval)

        // Decrowding happens once at time 0.2, while the letters are still flying.
        if (!isDecrowded && time > TIMEOUT * 0.5F) {
            isDecrowded = true
            decrowdOthers()
        }

        for (i in objects.indices) {
            if (objects[i].letter.isLinked)
                continue
            // Each letter starts 0.018 later than the previous one; e.g. at time 0.2, letter 2
            // gets v = (0.2 − 0.036) / 0.4 = 0.41, clamped to 0..1.
            val v = ((time - OFFSET_PER_LETTER * i) / TIMEOUT).coerceIn(0F, 1F)
            val newpoint = positions[i].interpolated(toPos[i], v)

            objects[i].letter.moveTo(newpoint)
            objects[i].observer.doObserve()
        }
        return true
    }

    override fun render(gl: GL11, renderer: AbsLetterRenderer) {}
}
