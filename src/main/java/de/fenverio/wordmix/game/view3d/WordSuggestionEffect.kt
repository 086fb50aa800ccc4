package de.fenverio.wordmix.game.view3d

import android.util.Log
import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.game.view.BaseWordEffect
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Direction
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.model.interpolated
import javax.microedition.khronos.opengles.GL11

/**
 * Animation for word suggestion, moving letters from their original location
 * to their location in the word. After 50% of the time, all other letters in the
 * area are decrowded, in order to pull them out of the way.
 */
internal class WordSuggestionEffect(
    word: Word,
    objects: List<LetterObject>,
    private val board: Board,
    private val view: WordMix3DView
) : BaseWordEffect<LetterObject>(word, objects) {
    private val tag = WordSuggestionEffect::class.java.simpleName

    private val TIMEOUT = 0.65f
    private val OFFSET_PER_LETTER = 0.03f
    private val SPACING = 16.0f   /* offset per letter for horizontal / vertical words */
    private val DECROWD_RADIUS = 4.0f   /* in board coordinates */

    /**
     * One target per object, filled by word position in init, so a word longer than objects would
     * overrun this array.
     */
    private val toPos = Array(objects.size) { Point() }
    private var isDecrowded: Boolean = false

    private val letterPool = view.letters

    init {
        word.forEachIndexed { index, letter ->
            toPos[index].x = letter.x
            toPos[index].y = letter.y

            // A letter with a left neighbour is spread along x and one with a top neighbour along
            // y, with ±10 random jitter across. For example, index 3 gets +48 along the word.
            if (letter.left != null) {
                toPos[index].x += SPACING * index
                toPos[index].y += (Math.random().toFloat() - 0.5f) * 20.0f
            } else if (letter.top != null) {
                toPos[index].x += (Math.random().toFloat() - 0.5f) * 20.0f
                toPos[index].y += SPACING * index
            }
        }
    }

    /**
     * The last letter starts OFFSET_PER_LETTER * (n - 1) late. With 5 objects the effect ends
     * after 0.65 + 0.15 = 0.8.
     */
    override fun isDone(): Boolean {
        return time > TIMEOUT + OFFSET_PER_LETTER * objects.size
    }

    /**
     * Returns false only when the board could not decrowd a crowded group. No-op cases count as
     * success so they are not retried.
     */
    private fun decrowd(letter: Letter, radius: Float): Boolean {
        val letterGroup = LetterGroup(letterPool, letter, true)

        /* check if the area is used in by anyone, if yes do not do anything */
        for (l in word) {
            // A group touching any letter of the word is left where it is.
            if (letterGroup.isInGroup(l))
                return true
        }

        /* check if we need to decrowd */
        if (board.isCrowded(letterGroup, null, 0.0f, 0.0f, radius)) {
            if (!board.decrowd(letterGroup, radius))
                return false; // can't decrowd anything

            /* do that decrowding magic */
            for (l in letterGroup.letters) {
                l ?: continue
                val theirLO = view.letterObjectPool?.get(l) ?: continue
                theirLO.observer.doObserve()
                // The horizontal speeds cover the remaining distance to tx/tz in 0.4 time units,
                // while 800 lifts the letter up and over.
                theirLO.setVy(
                    Math.abs((theirLO.tx - theirLO.x) / 0.4f),
                    800.0f,
                    Math.abs((theirLO.tz - theirLO.z) / 0.4f)
                )
            }
        }
        return true
    }

    /**
     * Decrowds all letters except the letters in the word and possible friends, this is letters on
     * the same direction section as the word
     */
    private fun decrowdOthers() {
        /* first line up all letters */
        val direction = word.direction
        // Walking from the leftmost or topmost letter keeps idx in step with the order of toPos.
        var l = when (direction) {
            Direction.HORIZONTAL -> word.getLetter().leftMost
            Direction.VERTICAL -> word.getLetter().topMost
        }
        var idx = 0
        while (l != null) {
            val letter = view.letters.get(l.id)
            if (!letter.isLinked)
                letter.moveTo(toPos[idx])
            l = word.getNextLetter(l)
            idx++
        }

        /* decrowd all other letters */
        var retry = BooleanArray(letterPool.size)
        for (i in 0 until letterPool.size) {
            val letter = letterPool.get(i)
            /* we shall not decrowd letters that we are currently trying to place */
            var ignore = false
            objects.forEach { o ->
                if (o.letter.id == letter.id) {
                    ignore = true
                }
            }
            // Letters being placed by this effect are never decrowded and need no retry.
            retry[i] = ignore || decrowd(letter, DECROWD_RADIUS)
        }

        /* retry adding all failed decrowds with a slightly smaller radius,
         * hopefully they both suffice. Otherwise ... we can't do anything at all. */
        for (i in 0 until letterPool.size) {
            if (!retry[i]) {
                val letter = letterPool.get(i)
                // The second attempt uses 75% of the radius, 3.0 instead of 4.0.
                retry[i] = decrowd(letter, DECROWD_RADIUS * 0.75f)
                if (!retry[i])
                    Log.w(tag, "decrowding failed for second time")
                else
                    Log.d(tag, "success decowding ${letter.currentLetter} in second attempt")
            }
        }
    }

    override fun onFinish() {
        /* first decrowd for all the letters that we don't use */
        if (!isDecrowded)
            decrowdOthers()

        /* set them to their final position */
        objects.forEachIndexed { index, _ ->
            val letter = objects[index].letter

            /* allow the letter to be picked up by a user */
            objects[index].canSelect = true

            /* turn off auto selection */
            if (!letter.isLinked) {
                board.decrowd(LetterGroup(letterPool, letter, false))
                objects[index].observer.setSelected(selected = false, autoSelected = false)
                objects[index].observer.doObserve()
            }
        }
    }

    override fun execute(dt: Float): Boolean {
        super.execute(dt)

        /* decrowd after half time */
        if (!isDecrowded && time > TIMEOUT * 0.50f) {
            isDecrowded = true
            decrowdOthers()
        }

        objects.forEachIndexed { index, _ ->
            if (!objects[index].letter.isLinked) {
                // Each letter starts 0.03 later than the previous one. For example, index 2 at
                // time 0.36 gives (0.36 - 0.06) / 0.65 ≈ 0.46.
                val i = ((time - OFFSET_PER_LETTER * index) / TIMEOUT).coerceIn(
                    0.0f,
                    1.0f
                )

                /* automatically select letters on activation if they are not selected */
                if (i > 0.0f && !objects[index].observer.selected) {
                    // Selection is given back in onFinish.
                    objects[index].canSelect = false // make sure that the user can't pick me up
                    objects[index].observer.setSelected(selected = true, autoSelected = false)
                    objects[index].observer.doObserve()
                }

                /* do not perform linear animation, but go from 0 to 1 in a more soft way */
                val ii = 0.5f - (0.5f * Math.cos(Math.PI * i).toFloat())
                val pos = interpolated(positions[index],
                    toPos[index], ii
                )
                objects[index].letter.moveTo(pos)
                objects[index].observer.doObserve()
            }
        }

        // Always true; isDone decides when the effect ends.
        return true
    }

    override fun render(gl: GL11, letterRenderer: AbsLetterRenderer) {
        /* nothing to be done here, we move the actual letters */
    }
}
