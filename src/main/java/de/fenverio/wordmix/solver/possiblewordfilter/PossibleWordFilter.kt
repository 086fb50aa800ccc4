/*
 * Narrows the dictionary matches in FilterResults to words that can be laid out with the enabled
 * letters and that use every mandatory letter. filter turns the LetterState selection into
 * available and mandatory flags indexed by letter id and picks the smallest candidate list it can.
 * It then runs the recursive constructWord on each candidate and writes the returned points onto
 * the word. The result is sorted by points, then alphabetically.
 */
package de.fenverio.wordmix.solver.possiblewordfilter

import android.util.Log
import de.fenverio.wordmix.extensions.getPoints
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults
import java.text.Collator

class PossibleWordFilter(
    private val language: Language,
    private val letters: LetterPool,
    private val filterResults: FilterResults
) {
    private val tag = PossibleWordFilter::class.java.simpleName

    /**
     * Returns the summed points of the letters chosen for faces from wordpos to the end, or null
     * if some face cannot be matched.
     */
    private fun constructWord(pw: PossibleWord, wordpos: Int, available: BooleanArray, mandatory: BooleanArray): Int? {
        val face = pw[wordpos]

        val selectLetters = filterResults.getLettersPerFace(face)
        val n = selectLetters.size

        // LetterCache lists non-joker letters before jokers, so plain letters are tried first.
        outer@ for (i in 0..<n) {
            val lid = selectLetters[i].id
            if (available[lid]) {
                val selectLetter = selectLetters[i]

                // skip letters equal to one already tried
                var duplicate = false
                // An earlier available letter with the same text and the same mandatory flag would
                // give the same outcome, so this one is skipped.
                for (j in 0..<i) {
                    val other = selectLetters[j]
                    if (available[other.id] && selectLetter.currentLetter == other.currentLetter && mandatory[selectLetter.id]== mandatory[other.id]) {
                        duplicate = true
                        break
                    }
                }
                if (duplicate) continue

                // if this is the last face, check for mandatory letters and shortcut
                if (wordpos == pw.size - 1) {
                    val l = mandatory.size
                    for (k in 0..<l) {
                        if (mandatory[k] && available[k] && k != lid)
                            continue@outer
                    }
                    return language.getPoints(selectLetters[i])
                }

                // recurse into rest
                available[lid] = false
                val next = constructWord(pw, wordpos +1, available, mandatory)
                available[lid] = true

                if (next != null) {
                    return language.getPoints(selectLetters[i]) + next
                }
            }
        }

        return null
    }

    fun filter(selection: Collection<LetterState>): List<PossibleWord> {
        val possibleWords = ArrayList<PossibleWord>()

        // Ids of letters missing from the selection stay unavailable.
        val available = BooleanArray(letters.size)
        val mandatory = BooleanArray(letters.size)

        val startTime = System.nanoTime()
        selection.forEach {
            val lid = it.letter.id
            when (it.state) {
                LetterState.State.Mandatory -> {
                    mandatory[lid] = true
                    available[lid] = true
                }
                LetterState.State.Available -> {
                    available[lid] = true
                }
                LetterState.State.Disabled -> {
                    available[lid] = false
                }
            }
        }

        var inputWords = filterResults.possibleWords

        //shortcut, try to find the smallest word set to iterate over but only try this with those mandatory letters that have a single face
        letters.filterIndexed { i, _ -> mandatory[i] }
            .forEach { letter ->
                val faces = filterResults.getFacesPerLetter(letter.currentLetter)
                // Only a mandatory letter with a single face is used here, because every accepted
                // word must then contain that face. The word list indexed under that face
                // therefore holds all possible results. If no word has that face, the full list is
                // kept.
                if (faces.size == 1) {
                    val smallerWords = filterResults.getPossibleWords(letter.currentFace)
                    if (smallerWords != null && smallerWords.size < inputWords.size)
                        inputWords = smallerWords
                }
            }
        inputWords.forEach { pw ->
            val p = constructWord(pw, 0, available, mandatory)
            if (p != null) {
                // The points are written onto the shared PossibleWord held by FilterResults, so
                // they reflect the latest filter run.
                pw.points = p
                possibleWords.add(pw)
            }
        }

        val collator = Collator.getInstance(language.type.locale)

        // sortByDescending is stable, so words with equal points keep the locale-aware
        // alphabetical order from the first sort.
        possibleWords.sortWith { us, them -> collator.compare(us.toString(), them.toString())}
        if (possibleWords.size > 1)
            possibleWords.sortByDescending { it.points }

        // The second count is the size of the candidate list actually scanned, which may be a
        // per-face list.
        Log.d(tag, String.format("filtered %d/%d words in %d ms", possibleWords.size, inputWords.size, (System.nanoTime() - startTime) / 1000000))

        return possibleWords
    }
}
