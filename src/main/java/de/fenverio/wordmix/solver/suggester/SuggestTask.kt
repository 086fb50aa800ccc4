package de.fenverio.wordmix.solver.suggester

import android.util.Log

import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.model.Direction
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.fillMatrix
import de.fenverio.wordmix.model.Link
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults

/**
 * Task to find all matching words for a given Letter.
 *
 * @param base reference to the Letter in question has to be part of the letters collection
 */
class SuggestTask(
    private val cache: FilterResults,
    private val letters: LetterPool,
    private val base: Letter,
    private val group: LetterGroup
) {
    private val tag: String = SuggestTask::class.java.simpleName

    // no Set necessary, because a letter can only be used once for a given word
    private val lettersUsed = ArrayList<Letter>(letters.size)
    /**
     * Indexed by letter id, so ids must be valid indices into letters.
     */
    private val available = BooleanArray(letters.size)

    /**
     * Cells hold letter ids and -1 marks an empty cell. Base sits at the center, so a word of up
     * to letters.size letters through it, plus the cell checked at each end, stays inside the 2n+1
     * range.
     */
    private val grid = Array(letters.size  * 2 + 1) {
        IntArray(letters.size * 2 + 1) { -1 }
    }

    init {
        // add the current letter to the center of the grid
        fillMatrix(grid, letters.size, letters.size, base)
    }

    // depth-first search for a single word, starting at letter base
    // off: Offset of the word in x (horizontal) or y (vertical)
    // base is affected by dir and off
    private fun constructWord(pw: PossibleWord, baseX: Int, baseY: Int, off:Int, dir:Direction): Word? {
        val horizontal = dir == Direction.HORIZONTAL
        if (horizontal) {
            // The cells just before and after the word must be empty, or a neighbouring letter
            // would silently lengthen it.
            if (grid[baseX + off - 1][baseY] != -1)
                return null
            if (grid[baseX + off + pw.size][baseY] != -1)
                return null
        } else {
            if (grid[baseX][baseY + off - 1] != -1)
                return null
            if (grid[baseX][baseY + off + pw.size] != -1)
                return null
        }

        // letters outside the group are available, the base letter is not
        for (i in 0 until letters.size) {
            // Reset for every attempt, because the search leaves flags changed after a success.
            available[i] = !group.isInGroup(letters[i].id)
        }
        available[base.id] = false
        lettersUsed.clear()
        val possible = constructWordPart(
                pw,
                0,
                if (horizontal) baseX + off else baseX,
                if (!horizontal) baseY + off else baseY,
                horizontal
        )

        if (!possible)
            return null

        // A word made only of letters already in the group adds nothing, so at least one outside
        // letter is required.
        val anyOutsideGroup = lettersUsed.any { w -> !group.isInGroup(w.id) }
        if (!anyOutsideGroup) {
            return null
        }

        // original letters are immutable for this implementation, so copy them
        val pool = LetterPool(letters)
        // lettersUsed is filled in word order, so index 0 is the first letter of the word.
        var prev = pool[lettersUsed[0].id]
        // make first letter of the word stationary
        prev.unlinkAll()
        prev.currentFace = pw[0]
        if (horizontal)
            // Each offset step is 70 units; an offset of -2 puts the first letter 140 units before
            // base.
            prev.moveTo(base.x + off * 70.0f, base.y)
        else
            prev.moveTo(base.x, base.y + off * 70.0f)
        val w = Word(dir, prev)

        for (i in 1..<lettersUsed.size) {
            val cur = pool[lettersUsed[i].id]
            cur.unlinkAll()
            if (horizontal)
                cur.moveRelativeTo(prev, Link.LEFT)
            else
                cur.moveRelativeTo(prev, Link.TOP)
            // Each letter must link to its predecessor; if it does not, the placement is
            // inconsistent and is treated as an error.
            if (cur.doLink(prev) == null) {
                throw IllegalStateException(
                        String.format("Letter ${prev.currentLetter} (${prev.id}) is supposed to link to %s (%d)",
                                cur.currentLetter,
                                cur.id
                        )
                )
            }

            cur.currentFace = pw[i]
            prev = cur
        }

        w.status = WordStatus.WORD_IS_VALID

        return w
    }

    /* constructs the word on the given coordinates */
    private fun constructWordPart(pw: PossibleWord, level: Int, x: Int, y: Int, horizontal: Boolean): Boolean {
        val face = pw[level]

        val id = grid[x][y]
        if (id != -1) {
            // some letter is already in the way, check if its face is what we need
            val l = letters[id]
            val currentFace = l.currentFace

            if (currentFace != face)
                return false

            lettersUsed.add(l)
            val nextX: Int = if (horizontal) x + 1 else x
            val nextY: Int = if (horizontal) y else y + 1

            if (level == pw.size - 1) {
                return true
            }

            // Every letter in the grid is expected to be unavailable, because only letters outside
            // the group start as available.
            if (available[l.id]) {
                throw IllegalStateException("Letter ${l.currentLetter} is available but also is in grid")
            }

            // recursively construct rest of the word
            return constructWordPart(pw, level + 1, nextX, nextY, horizontal)
        }

        // a newly placed letter must not touch other letters across the direction of the word
        if (horizontal) {
            if (grid[x][y - 1] != -1)
                return false
            if (grid[x][y + 1] != -1)
                return false
        } else {
            if (grid[x - 1][y] != -1)
                return false
            if (grid[x + 1][y] != -1)
                return false
        }

        val nextX: Int = if (horizontal) x + 1 else x
        val nextY: Int = if (horizontal) y else y + 1

        // there is no letter there, try to complete the chain
        val matches = cache.getLettersPerFace(face)
        // Backtracking search: the first complete match wins, and on failure lettersUsed and
        // available are restored before the next candidate.
        for (p in matches) {
            if (!available[p.id])
                continue

            lettersUsed.add(p)

            if (level == pw.size - 1)
                return true

            // Branch
            available[p.id] = false

            // recursively construct the rest of the word
            if (constructWordPart(pw, level + 1, nextX, nextY, horizontal))
                return true
            // no match, branch up
            lettersUsed.removeAt(lettersUsed.size - 1)
            available[p.id] = true
        }

        // no possible matches
        return false
    }

    fun findWordsForLetter(): List<Word> {
        val pws = cache.getPossibleWords(base.currentFace)
        if (pws == null) {
            Log.w(tag, "No possible words for face " + base.currentFace)
            return listOf<Word>()
        }

        val start = System.currentTimeMillis()
        val offX = letters.size
        val offY = letters.size
        val foundWords = ArrayList<Word>()
        for (pw in pws) {
            // Base takes each position of the word in turn. For a 4-letter word the offsets are
            // -3..0.
            for (offset in (-pw.size + 1)..0) {
                if (base.left == null) {
                    // construct the horizontal variant
                    constructWord(pw, offX, offY, offset, Direction.HORIZONTAL)?.let {
                        foundWords.add(it)
                    }
                }
                if (base.top == null) {
                    // construct the vertical variant
                    constructWord(pw, offX, offY, offset, Direction.VERTICAL)?.let {
                        foundWords.add(it)
                    }
                }
            }
            // The limit is only checked after each possible word, so the result can go somewhat
            // past 75.
            if (foundWords.size >= 75) {
                Log.d(tag, "more than 75 results found, stopping here")
                break
            }
        }

        val end = System.currentTimeMillis()
        Log.d(tag, "found " + foundWords.size + "/" + pws.size + " for letter " + base.currentFace + " in " + (end - start) + " ms")

        return foundWords
    }
}
