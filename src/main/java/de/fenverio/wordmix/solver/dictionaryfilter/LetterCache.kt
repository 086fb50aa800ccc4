package de.fenverio.wordmix.solver.dictionaryfilter

import de.fenverio.wordmix.extensions.getAvailableFaces
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterPool

class LetterCache(
    language: Language,
    letters: LetterPool,
) {
    /**
     * For a given letter, tells which faces can be created
     */
    val facesPerLetterCache: Map<String, Array<String>>

    /**
     * For a given letter face, tells which letters can show it
     */
    private val lettersPerFaceCache: Map<String, Array<Letter>>

    init {
        // This order matters: buildLettersPerFaceCache reads facesPerLetterCache, so it must be
        // assigned first.
        facesPerLetterCache = buildFacesPerLetterCache(language, letters)
        lettersPerFaceCache = buildLettersPerFaceCache(letters)
    }

    private fun buildFacesPerLetterCache(language: Language, letters: LetterPool): Map<String, Array<String>> {
        val cache = HashMap<String, List<String>>()

        // Each distinct letter value is looked up once, however many letters in the pool share it.
        letters.forEach { letter ->
            if (!cache.containsKey(letter.currentLetter))
                // A letter with no faces from the language shows only its own value.
                cache[letter.currentLetter] = language.getAvailableFaces(letter.currentLetter)
                    ?: listOf(letter.currentLetter)
        }
        return cache.mapValues { (_, value) -> value.toTypedArray() }
    }

    private fun buildLettersPerFaceCache(letters: LetterPool): Map<String, Array<Letter>> {
        val cache = HashMap<String, ArrayList<Letter>>()

        letters.forEach { letter ->
            val faces = facesPerLetterCache[letter.currentLetter]!!

            faces.forEach { face ->
                val l = cache.getOrPut(face) { ArrayList() }
                // Jokers go to the end and other letters to the front, so a face lookup lists
                // non-joker letters before jokers.
                if (letter.currentLetter.isJoker)
                    l.add(letter)
                else
                    l.add(0, letter)
            }
        }

        return cache.mapValues { (_, value) -> value.toTypedArray() }
    }

    /**
     * Applies all faces to a Letter. Some Letters (e.g. joker, umlaute) might
     * yield more than one possible choice.
     */
    fun getFacesPerLetter(letter: String) = facesPerLetterCache[letter]
        ?: error("No faces found for letter $letter")

    /**
     * Returns all letters that might show the provided face
     */
    fun getLettersPerFace(face: String) = lettersPerFaceCache[face]
        ?: error("No letters found for face $face")
}
