/*
 * Tests a batch of dictionary words against the letter pool and returns a PossibleWord for each
 * word that can be built, holding its face sequence and summed letter points. process walks the
 * queue in order and shares one used array with the recursive canBuildWord. canBuildWord reads
 * each letter's faces from the LetterCache map. After a failed word, process skips later words
 * that start with it.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.PossibleWord
import java.util.Locale

class WordConstructJob(
    private val wordQueue: List<String>,
    private val letters: Array<Letter>,
    cache: LetterCache,
    private val language: Language,
) {
    private val facesPerLetterCache: Map<String, Array<String>> = cache.facesPerLetterCache

    override fun toString() = "WordConstructJob(${wordQueue.firstOrNull()}, ...[${wordQueue.size} words])"

    /**
     * Depth-first search that tries each unused letter and each of its faces that begins the
     * remaining text. It returns null when no split works.
     */
    private fun canBuildWord(remainingPart: String, used: BooleanArray): PossibleWord? {
        val nm = letters.size
        for (m in 0..<nm) {
            if (used[m]) continue

            val letter = letters[m].currentLetter

            // filter duplicate letters
            var duplicate = false
            // An unused letter equal to an earlier unused one would explore the same branch, so
            // with E, E, R only the first E is tried.
            for (l in 0..<m) {
                if (!used[l] && letters[l].currentLetter == letter) {
                    duplicate = true
                    break
                }
            }
            if (duplicate) continue

            // Letters with no entry in the faces map are passed over rather than failing.
            val faces = facesPerLetterCache[letter] ?: continue

            for (face in faces) {
                  if (remainingPart.startsWith(face, true)) {
                    val z = face.uppercase(Locale.ROOT)
                    // When the upper-cased face is the whole remaining text, this letter ends the
                    // word and the result is started here.
                    if (remainingPart == z) {
                        used[m] = true
                        val pw = PossibleWord()
                        pw.add(face)
                        // A joker only sets the joker flag and adds no points.
                        if (letter.isJoker)
                            pw.setContainsJoker(true)
                        else
                            pw.points = language.getPoints(letter)
                        return pw
                    }
                    used[m] = true
                    val sub = remainingPart.substring(face.length)
                    val pp = canBuildWord(sub, used)
                    // The letter is freed again before the result is checked, so sibling branches
                    // can still use it. Faces are prepended on the way back up, which keeps them
                    // in word order.
                    used[m] = false
                    if (pp != null) {
                        pp.add(0, face)
                        if (letter.isJoker)
                            pp.setContainsJoker(true)
                        else
                            pp.points = pp.points + language.getPoints(letter)
                        return pp
                    }
                }
            }
        }
        return null
    }

    fun size(): Int = wordQueue.size

    fun process(): List<PossibleWord> {
        val used = BooleanArray(letters.size)
        val possibleWords = ArrayList<PossibleWord>(100)

        var skip: String? = null
        wordQueue.forEach { word ->
            // skip trying to build a word if we already know a smaller first part is impossible
            if (skip != null && word.startsWith(skip, false))
                return@forEach

            val p = canBuildWord(word, used)
            if (p != null) {
                possibleWords.add(p)
                // The success path leaves the last letter marked as used, so all flags are cleared
                // before the next word.
                used.fill(false)
                skip = null
            } else {
                skip = word
            }
        }
        return possibleWords
    }
}
