/*
 * Indexes the dictionary matches by face, listing each PossibleWord once under every distinct face
 * it contains so callers can fetch candidate words for one face. Letter and face lookups are
 * passed on to the shared LetterCache.
 */
package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.model.PossibleWord

class FilterResults(
    private val cache: LetterCache,
    val possibleWords: List<PossibleWord>
) {
    private val possibleWordsPerFace: HashMap<String, ArrayList<PossibleWord>> = HashMap()

    init {
        val n = possibleWords.size
        for (i in 0 until n) {
            val pw = possibleWords[i]
            val len = pw.size
            for (j in 0 until len) {
                val needle = pw[j]

                // filter out duplicate faces
                var duplicate = false
                // Checks earlier positions so a repeated face adds the word only once; faces A, N,
                // A put the word under A once and under N once.
                for (l in 0 until j) {
                    if (pw[l]== needle) {
                        duplicate = true
                        break
                    }
                }
                if (duplicate) continue

                possibleWordsPerFace.getOrPut(needle) { ArrayList(50) }.add(pw)
            }
        }
    }

    fun getLettersPerFace(face: String) = cache.getLettersPerFace(face)
    fun getFacesPerLetter(letter: String) = cache.getFacesPerLetter(letter)
    /**
     * Returns null when no word contains the face.
     */
    fun getPossibleWords(face: String): ArrayList<PossibleWord>? = possibleWordsPerFace[face]
}
