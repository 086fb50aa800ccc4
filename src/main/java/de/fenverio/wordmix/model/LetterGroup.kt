package de.fenverio.wordmix.model

import android.util.Log
import de.fenverio.wordmix.dictionary.WordStatus
import java.io.Serializable
import java.util.Arrays

/**
 * A recursive function that iterates over all linked letters connected to a single initial letter.
 * @param base the letter to start
 * @param group `true` to start recursive linking, `false` to only consider this single [Letter]
 */
class LetterGroup(pool: LetterPool, val base: Letter, group: Boolean) : Iterable<Letter>, Serializable {
    /**
     * Indexed by Letter.id and sized to the pool, so every id must be below pool.size; a null slot
     * means that letter is not in the group.
     */
    val letters = arrayOfNulls<Letter>(pool.size)

    var isGroup: Boolean = false
        private set

    /** how much is the group extended to the left  */
    var left: Int = 0
        private set

    /** how much is the group extended to the right  */
    var right: Int = 0
        private set

    /** how much is the group extended to the top  */
    var above: Int = 0
        private set

    /** how much is the group extended to the bottom  */
    var below: Int = 0
        private set

    init {
        if (group)
            addGroupMembers()
        else {
            isGroup = false
            letters[base.id] = base
        }
    }

    /**
     * Returns `true`, if any of the letters in the group is linked outside this group to any other letter
     * @return `true` if the group is linked to other letters outside considered the group
     */
    val isLinked: Boolean
        get() {
            for (letter in letters) {
                letter ?: continue

                if (letter.left != null && !isInGroup(letter.left!!))
                    return true
                if (letter.right != null && !isInGroup(letter.right!!))
                    return true
                if (letter.top != null && !isInGroup(letter.top!!))
                    return true
                if (letter.bottom != null && !isInGroup(letter.bottom!!))
                    return true
            }
            return false
        }

    /**
     * Creates and adds all group members to `letters` member
     */
    fun addGroupMembers() {
        // The slots must be cleared first, because addToLetterGroup treats a non-null slot as
        // already visited and would stop at once.
        Arrays.fill(letters, null)

        // A lone unlinked base still ends up in letters, but isGroup stays false for it.
        isGroup = base.isLinked
        addToLetterGroup(base, 0, 0)
    }

    fun merge(otherGroup: LetterGroup) {
        otherGroup.letters
            .filterNotNull()
            .forEach { letter ->
                if (isInGroup(letter))
                    // Letters copied before the duplicate was found stay in this group when this
                    // throws.
                    throw IllegalStateException("Letter ${letter.currentLetter} is in both groups")

                letters[letter.id] = letter
            }

    }

    /**
     * A recursive function that goes through a single [Letter] and all neighbors
     * @param letter the letter to start
     * @param x the relative x position
     * @param y the relative y position
     */
    private fun addToLetterGroup(letter: Letter?, x: Int, y: Int) {
        letter ?: return

        // The visited check stops the walk from bouncing between linked neighbours forever, since
        // every link is reachable from both sides.
        if (letters[letter.id] != null)
            return // already in group

        // The bounds are relative to base at (0,0), so left and above stay at or below 0 and right
        // and below at or above 0. A letter two steps left of base gives left = -2.
        if (x < left) left = x
        if (x > right) right = x
        if (y < above) above = y
        if (y > below) below = y

        letters[letter.id] = letter

        addToLetterGroup(letter.left, x - 1, y)
        addToLetterGroup(letter.right, x + 1, y)
        addToLetterGroup(letter.top, x, y - 1)
        addToLetterGroup(letter.bottom, x, y + 1)
    }

    fun isInGroup(id: Int) = letters[id] != null

    fun isInGroup(l: Letter) = isInGroup(l.id)

    fun size() = letters.filterNotNull().size

    override fun iterator() = asSequence().iterator()

    fun asSequence(): Sequence<Letter> = sequence {
        for (letter in letters) {
            if (letter != null && isInGroup(letter))
                yield(letter)
        }
    }

    fun getAllNewWords(): ArrayList<Word> {
        val words = ArrayList<Word>()

        for (letter in letters.filterNotNull()) {

            for (word in letter.getAllWords(false)) {
                var l: Letter? = when (word.direction) {
                    Direction.HORIZONTAL -> word.letter.leftMost
                    Direction.VERTICAL -> word.letter.topMost
                }
                while (l != null) {
                    // A word counts as new when at least one of its letters lies outside this
                    // group. The contains check stops a word shared by several group letters from
                    // being added more than once.
                    if (letters[l.id] == null) {
                        if (!words.contains(word))
                            words.add(word)
                        break
                    }
                    l = word.getNextLetter(l)
                }
            }
        }

        return words
    }

    fun unlinkAll(): Boolean {
        var didUnlink = false

        for (letter in letters.filterNotNull()) {
            for (l in arrayOf(letter.left, letter.right, letter.top, letter.bottom)) {
                if (l != null && !isInGroup(l)) {
                    // This counts as an unlink only when unlinkFrom returns non-null.
                    letter.unlinkFrom(l)?.let { didUnlink = true }
                }
            }
        }

        return didUnlink
    }

    fun prune(pool: LetterPool): Boolean {
        var didUnlink = false

        for (letter in pool) {
            if (!isInGroup(letter) || !letter.isLinked)
                continue

            val hWord = letter.horizontalWord
            val vWord = letter.verticalWord

            // When the horizontal word is valid but the vertical one is an invalid word, only the
            // vertical link is dropped. The next check handles the mirror case.
            if (hWord.isWord && hWord.status == WordStatus.WORD_IS_VALID && vWord.isWord && vWord.status != WordStatus.WORD_IS_VALID) {
                didUnlink = didUnlink or letter.unlinkVertical()
                Log.d("LetterGroup", "unlinking letter vertically: " + letter.currentLetter)
            }
            if (hWord.isWord && hWord.status != WordStatus.WORD_IS_VALID && vWord.isWord && vWord.status == WordStatus.WORD_IS_VALID) {
                didUnlink = didUnlink or letter.unlinkHorizontal()
                Log.d("LetterGroup", "unlinking letter horizontally: " + letter.currentLetter)
            }

            // didUnlink accumulates across the loop, so once set, every later linked group letter
            // also rebuilds its group and re-links each pair.
            if (didUnlink) {
                val newGroup = LetterGroup(pool, letter, true)

                for (letter1 in newGroup) {
                    for (letter2 in newGroup) {
                        if (letter1 != letter2)
                            letter1.doLink(letter2)
                    }
                }
            }
        }

        return didUnlink
    }
}
