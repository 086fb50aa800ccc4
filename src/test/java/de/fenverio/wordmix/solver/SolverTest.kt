/*
 * Checks the solver on small fixed dictionaries. DictionaryFilter lists the dictionary words a
 * LetterPool can build, along with their points, and PossibleWordFilter narrows that result by the
 * state of each tile. Covers plain English tiles, a joker tile and maths tiles.
 */
package de.fenverio.wordmix.solver

import android.app.Application
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.FixedListDictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.language.impl.Math
import de.fenverio.wordmix.mathdict.MathDictionary
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.solver.dictionaryfilter.DictionaryFilter
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState.State
import de.fenverio.wordmix.solver.possiblewordfilter.PossibleWordFilter
import de.fenverio.wordmix.solver.possiblewordfilter.withState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SolverTest {
    /**
     * Makes one tile per face and scrambles each tile with a one-element array, so every tile
     * shows exactly the given face.
     */
    private fun pool(dictionary: Dictionary, vararg faces: String) =
        LetterPool(faces.size, dictionary).apply { faces.forEachIndexed { i, f -> this[i].scramble(arrayOf(f)) } }

    private fun english(vararg words: String, options: Set<LanguageOption> = setOf()) =
        FixedListDictionary(English(options)).apply { add(*words) }

    @Test
    fun tilesListTheWordsTheyBuildAndTileStatesNarrowThem() = runBlocking {
        val dictionary = english("CAT", "CATS", "ACT", "SAT", "SCAT", "TACT", "DOG", "AT")
        val letters = pool(dictionary, "C", "A", "T", "S")
        val results = DictionaryFilter(dictionary.language, letters, 0).filter(dictionary) {}
        // TACT needs two Ts, DOG other letters, AT is too short without two-letter words
        assertEquals(setOf("CAT", "CATS", "ACT", "SAT", "SCAT"), results.possibleWords.map { it.toString() }.toSet())
        // C 3, A 1, T 1, S 1
        assertEquals(6, results.possibleWords.single { it.toString() == "CATS" }.points)

        val filter = PossibleWordFilter(dictionary.language, letters, results)
        // withState wraps each tile in a mutable state starting as Available; filter reads these
        // states on each call, so changing a state changes the next result.
        val states = letters.map { it.withState(State.Available) }
        fun listed() = filter.filter(states).map { it.toString() }.toSet()
        // With S mandatory, only words containing S remain: CATS, SAT and SCAT.
        states[3].state = State.Mandatory
        assertEquals(setOf("CATS", "SAT", "SCAT"), listed())
        // With C also disabled, SAT is the only word left.
        states[0].state = State.Disabled
        assertEquals(setOf("SAT"), listed())
    }

    @Test
    fun aJokerStandsForAnyLetterAndScoresNothing() = runBlocking {
        val dictionary = english("CAT", "ACT", "SAT", options = setOf(LanguageOption.USE_JOKER_TILES))
        val letters = pool(dictionary, "C", "A", "?")
        val words = DictionaryFilter(dictionary.language, letters, 0).filter(dictionary) {}.possibleWords
        // The joker can be the T of CAT and ACT. SAT is not listed because it needs both S and T,
        // and only one joker is available.
        assertEquals(setOf("CAT", "ACT"), words.map { it.toString() }.toSet())
        // Only C (3) and A (1) score, giving 4; the joker adds nothing.
        assertEquals(4, words.first().points)
        // the joker gives the last letter of both words, and a word with a joker is ranked lower
        assertEquals(2, words.first().getPointsWithPenalty(2))
    }

    @Test
    fun mathsTilesListValidEquations() = runBlocking {
        // A maths dictionary with no options.
        val dictionary = MathDictionary(Math(setOf()))
        val letters = pool(dictionary, "1", "+", "1", "=", "2")
        val equations = DictionaryFilter(dictionary.language, letters, 0).filter(dictionary) {}.possibleWords.map { it.toString() }
        // containsAll is used because the pool can build more equations than these.
        assertTrue(equations.toString(), equations.containsAll(listOf("1+1=2", "2=1+1", "1=1")))
        equations.forEach { assertEquals(it, WordStatus.WORD_IS_VALID, dictionary.checkWord(it)) }
        // The pool has two 1 tiles, so the same equation could be built twice; the list must hold
        // each equation only once.
        assertEquals(equations.size, equations.toSet().size)
    }
}
