/*
 * Animates a word's letters out to spread positions while pushing other board letters out of their
 * way. The init block computes one target point per letter, offset by index along the word's axis
 * with random jitter across it. execute eases each unlinked letter from its start position toward
 * its target on a cosine curve, starting each letter later according to its index. Once half the
 * timeout has passed, execute runs decrowdOthers a single time. onFinish runs that pass if execute
 * never did, then makes the letters selectable again and decrowds each unlinked letter's group.
 */
package de.fenverio.ui.game.view3d.gles20

import android.util.Log
import de.fenverio.view.BaseWordEffect
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.Direction
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.model.interpolated
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos

class WordSuggestionEffect(private val word: Word, objects: List<LetterObject>, private val board: Board, private val view: WordMix3DViewGLES20) : BaseWordEffect<LetterObject>(objects) {

	private val tag = WordSuggestionEffect::class.java.simpleName
    /**
     * Guards decrowdOthers so execute runs it at most once; onFinish reads it to run the pass if
     * execute never reached that point.
     */
    private var isDecrowded = false

    private val TIMEOUT = 0.65f
    private val OFFSET_PER_LETTER = 0.03f
    private val SPACING = 16.0f
    private val DECROWD_RADIUS = 4f

    /**
     * Indexed like objects; the init block writes toPos[i] for each letter of word, so word must
     * not have more letters than objects.
     */
    private val toPos: Array<Point> = Array(objects.size) { Point() }

    private val letterPool: LetterPool = view.letters

    init {
        word.forEachIndexed { i, letter ->
            toPos[i].x = letter.x
            toPos[i].y = letter.y
            if (letter.left != null) {
                // A letter with a left neighbour shifts right by its index times SPACING (i = 2
                // gives 32) and jitters vertically within ±10.
                toPos[i].x = toPos[i].x + i * SPACING
                toPos[i].y = toPos[i].y + (Math.random() - 0.5).toFloat() * 20.0f
            } else if (letter.top != null) {
                toPos[i].x = toPos[i].x + (Math.random() - 0.5).toFloat() * 20.0f
                toPos[i].y = toPos[i].y + i * SPACING
            }
        }
    }

    override fun isDone(): Boolean {
        // The last letter starts OFFSET_PER_LETTER times its index later, so 5 letters run for
        // 0.65 + 0.15 = 0.80.
        return time > (TIMEOUT + OFFSET_PER_LETTER * objects.size)
    }

    private fun decrowd(letter: Letter, decrowdRadius: Float): Boolean {
        // create a pretend group for this letter
        val group = LetterGroup(letterPool, letter, true)

        // it is OK to be crowded if the letters contained in this group
        // are also in our pretend group
        for (l in word) {
            if (group.isInGroup(l))
                // Crowding is tolerated when any letter of the word belongs to the pretend group,
                // so that case returns true without moving anything.
                return true
        }

        if (board.isCrowded(group, null, 0f, 0f, decrowdRadius)) {
            if (!board.decrowd(group, decrowdRadius))
                // False is returned only when the board cannot resolve the crowding.
                return false

            // apply velocities to the letters again
            for (l in group.letters) {
                if (l == null)
                    continue
                val lo: LetterObject = view.getLetterObjectPool().get(l) ?: continue
                lo.observer.doObserve()
                // The x and z arguments are the remaining distances divided by 0.4, so a tx - x of
                // 2 gives 5.
                lo.setVy(abs((lo.tx - lo.x) / 0.4f), 800f, abs((lo.tz - lo.z) / 0.4f))
            }
        }
        return true
    }

    private fun decrowdOthers() {
        // move the letters of the word to their target positions
        var letter: Letter? = when (word.direction) {
            Direction.HORIZONTAL -> word.letter.leftMost
            Direction.VERTICAL -> word.letter.topMost
        }
        var i = 0
        // Walks the word from its leftmost or topmost letter, so toPos must be ordered the same
        // way as the word's letters.
        while (letter != null) {
            val loc = view.letters.get(letter.id)
            if (!loc.isLinked) {
                loc.moveTo(toPos[i])
            }
            letter = word.getNextLetter(letter)
            i++
        }

        // Marks which pool letters are settled, either as part of this word or after a successful
        // decrowd.
        val others = BooleanArray(letterPool.size)

        for (a in others.indices) {
            val l = letterPool.get(a)
            // it is OK to be crowded with letters of this word itself
            others[a] = objects.any { it.letter.id == l.id } || decrowd(l, DECROWD_RADIUS)
        }

        // try to run it a second time, the neighbouring skipped letters might interfere
        for (a in others.indices) {
            if (others[a])
                continue
            // A second attempt at 0.75 of the radius (3) retries only the letters that failed the
            // first pass.
            if (decrowd(letterPool.get(a), DECROWD_RADIUS * 0.75f).also { others[a] = it })
                Log.d(tag, "success decowding ${letterPool.get(a).currentLetter} in second attempt")
            else
                Log.w(tag, "decrowding failed for second time")
        }
    }

    override fun onFinish() {
        if (!isDecrowded)
            decrowdOthers()

        for (i in 0 until objects.size) {
            val letter = objects[i].letter
            objects[i].canSelect = true
            if (!letter.isLinked) {
                val g = LetterGroup(letterPool, letter, false)
                board.decrowd(g)

                objects[i].observer.setSelected(false, false)
                objects[i].observer.doObserve()
            }
        }
    }

    override fun execute(timePassed: Float): Boolean {
        super.execute(timePassed)

        if (!isDecrowded && time > TIMEOUT * 0.5f) {
            isDecrowded = true
            decrowdOthers()
        }

        for (i in 0 until objects.size) {
            if (objects[i].letter.isLinked)
                continue
            // Per-letter progress in 0..1, e.g. i = 2 at time 0.4 gives (0.4 - 0.06) / 0.65 ≈
            // 0.52.
            val a = ((time - OFFSET_PER_LETTER * i) / TIMEOUT).coerceIn(0f, 1f)
            if (a > 0 && !objects[i].observer.selected) {
                objects[i].canSelect = false
                // Selecting the letter while it moves also blocks user selection until onFinish
                // sets canSelect back.
                objects[i].observer.setSelected(true, false)
                objects[i].observer.doObserve()
            }

            // Cosine ease-in-out: a = 0.5 maps to b = 0.5, while motion is slow near 0 and 1.
            val b = 0.5f - 0.5f * cos(a * PI.toFloat())
            val newPos = interpolated(positions[i], toPos[i], b)
            objects[i].letter.moveTo(newPos)
            objects[i].observer.doObserve()
        }
        return true
    }
}
