/*
 * Defines the Portuguese game variant: 13 dice face strings, a score for each face, and which
 * accented faces are offered and allowed. The diacritics option picks the dictionary variant at
 * construction. getAllAvailableFaces and isFaceEnabled read the same option again, so accented
 * play and dictionary lookup follow one switch.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri

import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasPortugueseDiacritics
import de.fenverio.wordmix.language.isJoker

class Portuguese(options: Collection<LanguageOption>): BaseLanguage(LanguageTypes.PORTUGUESE, options) {
    companion object {
        val availableOptions = setOf(
                LanguageOption.ALLOW_TWO_LETTER_WORDS,
                LanguageOption.ALLOW_CUSTOM_WORDS,
                LanguageOption.ALLOW_SEPARATE_GROUPS,
                LanguageOption.USE_QU_TILES,
                LanguageOption.USE_JOKER_TILES,
                LanguageOption.USE_PORTUGUESE_DIACRITICS
        )
    }

    /**
     * Each string is one die and each character one face; "?" is the joker face, found on two
     * dice.
     */
    private val letterFaces = arrayOf(
        "OPVSLA", "EURACT", "ANELOR", "SCIMDE",
        "SAQI?C", "EROACS", "NEOXD?", "RAFZIM",
        "SRIATE", "DUOAIE", "BOATEN", "PURHEO",
        "SGNAJE"
    )
    private val variant: DictionaryVariant

    init {
        // DEFAULT is used with diacritics and ALT1 without; the choice is fixed for the object's
        // lifetime and handed to DBDictionary in getDictionary.
        variant = if (options.hasPortugueseDiacritics())
            DictionaryVariant.DEFAULT
        else
            DictionaryVariant.ALT1
    }

    override fun getURL(word: String) = Uri.parse("http://pt.thefreedictionary.com/$word")

    /**
     * A joker gets the full list, with accented forms and Qu, whatever the options. A, C, E, I, O
     * and U get their accented forms only when diacritics are on; for example, "O" yields four
     * faces. Every other letter returns null.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        if (letter.isJoker()) {
            return arrayOf("A", "Á", "À", "Ã", "Â", "B", "C", "Ç", "D", "E", "É",
                "Ê", "F", "G", "H", "I", "Í", "J", "K", "L", "M", "N", "O", "Ô", "Ó", "Õ", "P", "Q",
                "Qu", "R", "S", "T", "U", "Ú", "V", "W", "X", "Y", "Z")
        }
        if (!options.hasPortugueseDiacritics())
            return null

        if (letter == "A")
            return arrayOf("A", "Á", "À", "Ã", "Â")

        if (letter == "C")
            return arrayOf("C", "Ç")

        if (letter == "E")
            return arrayOf("E", "É", "Ê")

        if (letter == "I")
            return arrayOf("I", "Í")

        if (letter == "O")
            return arrayOf("O", "Ô", "Ó", "Õ")

        if (letter == "U")
            return arrayOf("U", "Ú")

        return null
    }

    // diacritic faces are only available with the diacritics option
    override fun isFaceEnabled(f: String) =
        if (!"ÁÀÃÂÇÉÊÍÔÓÕÚ".contains(f) || options.hasPortugueseDiacritics())
            super.isFaceEnabled(f)
        else
            false

    override fun getLetterFaces() = letterFaces

    /**
     * Each check is a substring test, so "Qu" needs its own equality test. Faces in no list, such
     * as "?" or any accented letter, score 0. For example, "Q" scores 7 and "Qu" scores 6.
     */
    override fun getPoints(face: String) = when {
        "ESRNITOA".contains(face) -> 1
        "UHLD".contains(face) -> 2
        "PGCBMF".contains(face) -> 3
        "ZV".contains(face) -> 4
        "JK".contains(face) -> 5
        "XWY".contains(face) || "Qu" == face -> 6
        "Q".contains(face) -> 7
        else -> 0
    }

    override fun getDictionary(context: Context) = DBDictionary(context, "portuguese", this, variant)
}
