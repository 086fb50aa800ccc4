/*
 * Finds symbol sequences from a set of letter tiles by depth-first backtracking, and keeps those
 * the math parser accepts. A caller seeds a prefix with addUsedLetter and then calls process. The
 * construct method tries each unused letter under every face the cache lists for its current
 * symbol. Before it recurses it marks the letter used and pushes the face onto symbolsUsed, and
 * afterwards it undoes both. The used flags, the symbolsUsed buffer and its length are mutable
 * state that every level of the recursion shares.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.mathdict.MathParser
import de.fenverio.wordmix.mathdict.Symbol
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.PossibleWord

class EquationConstructJob(
    private val letters: Array<Letter>,
    private val cache: Array<ByteArray>,
    options: Collection<LanguageOption>,
    private val maxWordLength: Int
) {
    /**
     * Position i holds the symbol of letters[i], taken from the first character of currentLetter.
     * It is indexed by array position, not by Letter.id.
     */
    private val letterSymbols by lazy { ByteArray(letters.size) { Symbol.fromChar(letters[it].currentLetter[0]) } }
    private val symbolsUsed = ByteArray(letters.size)
    private var symbolsUsedLength = 0
    private var points = 0
    /**
     * This array is indexed by Letter.id, so every id must lie in 0 until letters.size.
     */
    private val used = BooleanArray(letters.size)
    private val parser by lazy { MathParser(options) }

    /**
     * Each letter is marked used and placed only once, so seeded plus recursive symbols never
     * exceed letters.size, the capacity of symbolsUsed, as long as no letter is seeded twice.
     */
    fun addUsedLetter(l: Letter, face: String) {
        val s = Symbol.fromChar(face[0])
        used[l.id] = true
        points += Symbol.pointsFor(s)
        symbolsUsed[symbolsUsedLength++] = s
    }

    private fun construct(results: ArrayList<PossibleWord>, points: Int) {
        // The parser sees a prefix only when it ends in a numeric symbol. Any other prefix goes
        // straight on to extension.
        if (symbolsUsedLength > 0 && Symbol.isNumeric(symbolsUsed[symbolsUsedLength - 1])) {
            val p = parser.parse(symbolsUsed, symbolsUsedLength)
            when (p) {
                -9999998 -> return       /* abandon this branch */
                -9999999 -> { /* no result, but keep extending */ }
                else -> results.add(PossibleWord(symbolsUsed, symbolsUsedLength, points))
            }
        }
        // A sequence of exactly maxWordLength symbols has already been checked above, so growth
        // stops here.
        if (symbolsUsedLength >= maxWordLength)
            return

        outer@ for (i in letterSymbols.indices) {
            val l = letters[i]
            val s = letterSymbols[i]

            if (used[l.id] || s == Symbol.JOKER)
                continue

            // Among unused letters that show the same symbol, only the first one branches. Two
            // unused tiles showing one symbol therefore give one subtree rather than two identical
            // ones.
            for (j in 0 until i) {
                if (!used[letters[j].id] && s == letterSymbols[j]) {
                    /* duplicate processing */
                    continue@outer
                }
            }

            // A symbol with no entry in the cache has an empty array, so that letter creates no
            // branches.
            val facesForThisSymbol = cache[s.toInt()]

            used[l.id] = true

            val pointsForThisSymbol = Symbol.pointsFor(s)
            faces@ for (k in facesForThisSymbol) {
                /* faces matching an earlier unused letter are handled by that letter */
                for (j in 0 until i) {
                    if (!used[letters[j].id] && k == letterSymbols[j]) {
                        /* duplicate processing */
                        continue@faces
                    }
                }

                symbolsUsed[symbolsUsedLength++] = k
                // The added points come from the letter's own symbol s, not from the chosen face
                // k. addUsedLetter, by contrast, scores the face.
                construct(results, points + pointsForThisSymbol)
                symbolsUsedLength--
            }
            /* undo changes to globals when backtracking */
            used[l.id] = false
        }
    }

    /**
     * The search starts from the prefix and the points that addUsedLetter built up.
     */
    fun process(): List<PossibleWord> {
        val result = ArrayList<PossibleWord>()

        construct(result, points)
        return result
    }
}
