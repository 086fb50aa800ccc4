/*
 * Models a run of board letters that starts at a first letter and follows right links (horizontal)
 * or bottom links (vertical), and derives its text, length, points and validity by walking those
 * links. Most walks first check that the anchor letter has no left or top neighbour, so calling
 * them on a word anchored mid-run throws IllegalStateException. Status and the distinct and
 * valid-group flags are public mutable state, and the secondary constructor copies them.
 * isAllGreen also looks at the perpendicular word through each letter.
 */
package de.fenverio.wordmix.model

import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.language.isJoker

import java.io.Serializable

class Word(val direction: Direction, val letter: Letter): Serializable, Iterable<Letter> {
    var status: WordStatus = WordStatus.NOT_A_WORD

    private val stringBuilder = StringBuilder()

    var isDistinct: Boolean = false
    var isInValidGroup: Boolean = false

    /**
     * Keeps the source word's direction, status and flags but anchors the copy at the given
     * letter.
     */
    constructor(copyOf: Word, `for`: Letter): this(copyOf.direction, `for`) {
        status = copyOf.status
        isDistinct = copyOf.isDistinct
        isInValidGroup = copyOf.isInValidGroup
    }

    private fun assertFirstLetter() {
        check(when (direction) {
            Direction.HORIZONTAL -> letter.left == null
            Direction.VERTICAL -> letter.top == null
        }) { "Letter must be the first letter of a word." }
    }

    fun getNextLetter(l: Letter): Letter? {
        return when (direction) {
            Direction.HORIZONTAL -> l.right
            Direction.VERTICAL -> l.bottom
        }
    }

    fun getPreviousLetter(l: Letter): Letter? {
        return when (direction) {
            Direction.HORIZONTAL -> l.left
            Direction.VERTICAL -> l.top
        }
    }

    /**
     * True only when this is a real, valid word in a valid group and no crossing word through any
     * of its letters has a status other than valid or not-a-word.
     */
    fun isAllGreen(): Boolean {
        assertFirstLetter()
        if (!isWord) return false
        if (status != WordStatus.WORD_IS_VALID) return false
        if (!isInValidGroup) return false

        // Shadows the field with the perpendicular direction, so getWord below returns the
        // crossing word while getNextLetter still walks along this word.
        val direction = if (direction == Direction.HORIZONTAL) Direction.VERTICAL else Direction.HORIZONTAL
        var l = letter
        do {
            val w = l.getWord(direction)
            when (w.status) {
                WordStatus.WORD_IS_VALID -> Unit
                // A crossing run marked as not a word does not block green; any other status makes
                // the result false.
                WordStatus.NOT_A_WORD -> Unit
                else -> return false
            }
            // Returns true once the last letter has been checked.
            l = getNextLetter(l) ?: return true
        } while (true)

    }

    fun getLetters(): List<Letter> {
        return this.toList()
    }

    fun length(): Int {
        assertFirstLetter()
        // Because the anchor was just asserted to be first, leftMost or topMost resolves to the
        // anchor itself.
        var l: Letter? = when (direction) {
            Direction.HORIZONTAL -> letter.leftMost
            Direction.VERTICAL -> letter.topMost
        }
        var length = 0
        while (l != null) {
            length += 1
            l = getNextLetter(l)
        }
        return length
    }

    val points: Int
        get() {
            assertFirstLetter()

            var points = 0
            var l: Letter? = letter

            while (l != null) {
                points += l.points
                l = getNextLetter(l)
            }
            return points
        }

    /**
     * Returns true if the word contains no joker and consists of more than one letter.
     */
    val isWord: Boolean
        get() {
            assertFirstLetter()
            // A single letter has no next letter, so a one-letter run such as "A" is never a word.
            return !containsJoker() && getNextLetter(letter) != null
        }

    override fun toString(): String {
        assertFirstLetter()
        if (!isWord) return ""

        var l: Letter? = letter

        // The builder is shared by every call on this instance, so the lock keeps concurrent
        // toString calls from interleaving their appends.
        synchronized(stringBuilder) {
            stringBuilder.setLength(0)
            do {
                stringBuilder.append(l!!.currentFace)
                l = getNextLetter(l!!)
            } while (l != null)

            return stringBuilder.toString()
        }
    }

    fun containsJoker(): Boolean {
        var l: Letter? = letter
        assertFirstLetter()
        while (l != null) {
            if (l.currentFace.isJoker) return true
            l = getNextLetter(l)
        }
        return false
    }

    override fun iterator(): Iterator<Letter> = iterator {
        var l: Letter? = when (direction) {
            Direction.HORIZONTAL -> letter.leftMost
            Direction.VERTICAL -> letter.topMost
        }

        while (l != null) {
            yield(l)
            l = getNextLetter(l)
        }
    }

    /**
     * Uses only the letter id; equal words always share that id, so this stays consistent with
     * equals.
     */
    override fun hashCode(): Int {
        return letter.id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != Word::class.java) return false
        assertFirstLetter()
        other as Word
        if (direction != other.direction) return false
        if (letter.id != other.letter.id) return false
        // Two words on the same anchor and direction differ if the anchor shows a different face.
        if (letter.currentFace != other.letter.currentFace) return false
        return true
    }

}
