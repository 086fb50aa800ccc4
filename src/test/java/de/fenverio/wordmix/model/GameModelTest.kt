/*
 * Plays tiles on the game board against a dictionary that knows only CAT. A pool's tiles get fixed
 * faces and are placed far apart. Tiles are then dropped beside each other so they link into one
 * horizontal word. Every word is checked and the pool's points are recalculated. A valid word adds
 * its letters' points to pointsPlus, and an invalid one moves the same sum to pointsMinus.
 */
package de.fenverio.wordmix.model

import de.fenverio.wordmix.dictionary.FixedListDictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.checkWord
import de.fenverio.wordmix.language.impl.English
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GameModelTest {
    /**
     * CAT is the only word this dictionary accepts, so any other letter order is invalid.
     */
    private val dictionary = FixedListDictionary(English(setOf())).apply { add("CAT") }

    /** Deals the given faces to a pool and lays them out in a row, far apart, so no drop lands beside a third tile. */
    private fun deal(vararg faces: String): Pair<LetterPool, Board> {
        val pool = LetterPool(faces.size, dictionary)
        faces.forEachIndexed { i, f -> pool[i].scramble(arrayOf(f)) }
        val board = Board(1f, 20f).apply { setLetterPool(pool) }
        // Tiles 300 apart lie far beyond the 55-pixel offset that drop uses.
        pool.forEachIndexed { i, l -> l.moveTo(i * 300f, 0f) }
        return pool to board
    }

    /**
     * Moves the letter's group to 55 right and 3 below the target tile, which the board links as a
     * neighbour.
     */
    private fun Board.drop(pool: LetterPool, letter: Letter, nextTo: Letter) =
        moveLetterGroup(pool, LetterGroup(pool, letter, true), Point(nextTo.x + 55f, nextTo.y + 3f))

    private fun checkAll(pool: LetterPool) = runBlocking {
        // Every word of every tile is checked before updatePoints, so the totals use the new
        // statuses.
        pool.flatMap { it.getAllWords(true) }.forEach { dictionary.checkWord(it) }
        pool.updatePoints()
    }

    @Test
    fun tilesMovedIntoAWordScoreTheLanguagesPoints() {
        val (pool, board) = deal("C", "A", "T")
        // Each drop must report LINKED, or the later word would not be built from all three tiles.
        assertEquals(Board.Action.LINKED, board.drop(pool, pool[1], pool[0]))
        assertEquals(Board.Action.LINKED, board.drop(pool, pool[2], pool[1]))
        checkAll(pool)

        val word = pool[0].horizontalWord
        assertEquals("CAT", word.toString())
        assertEquals(WordStatus.WORD_IS_VALID, word.status)
        // C 3, A 1, T 1 in English
        assertEquals(5, word.points)
        assertEquals(5, pool.pointsPlus)
        assertEquals(0, pool.pointsMinus)
    }

    @Test
    fun anInvalidWordCostsItsLettersPoints() {
        // The same letters in the order T, C, A spell TCA, which the dictionary rejects.
        val (pool, board) = deal("T", "C", "A")
        board.drop(pool, pool[1], pool[0])
        board.drop(pool, pool[2], pool[1])
        checkAll(pool)

        assertEquals(WordStatus.WORD_IS_INVALID, pool[0].horizontalWord.status)
        assertEquals(0, pool.pointsPlus)
        // The invalid word's letters cost 3 + 1 + 1 = 5.
        assertEquals(5, pool.pointsMinus)
    }
}
