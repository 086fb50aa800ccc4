/*
 * Supplies Finnish rules to BaseLanguage: 13 fixed letter faces, the faces a joker letter may
 * stand for, a points table and a dictionary. No option changes the faces, so the dictionary
 * always uses the default variant.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.isJoker

internal class Finnish(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.FINNISH, options) {

    /**
     * A new array is built on each call, one six-character string for each of the 13 entries.
     */
    override fun getLetterFaces(): Array<String> =
        arrayOf("AENLHG", "AITNÄF", "AKLRÖ?", "AESUPB", "AIKRHN", "ASMVD?", "INUVHK", "TKLVPJ", "IEKRYS", "EULÄMI", "TINOMA", "ISOAYU", "TSUOPJ")

    /**
     * Only a joker letter gets alternatives; each of these 25 faces falls in a getPoints group, so
     * none scores 0.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? =
        if (letter.isJoker) {
            arrayOf("A", "Ä", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "Ö", "P", "R", "S", "T", "U", "V", "Y", "Z")
        } else {
            null
        }

    /**
     * Groups are tested in order as substrings and the first hit wins; e.g. "Ö" reaches the "DÖ"
     * group and scores 6, while a face in no group scores 0.
     */
    override fun getPoints(face: String): Int =
        when {
            "AITESN".contains(face) -> 1
            "KULO".contains(face) -> 2
            "ÄRM".contains(face) -> 3
            "VP".contains(face) -> 4
            "HYJ".contains(face) -> 5
            "DÖ".contains(face) -> 6
            "GFBCZWXQ".contains(face) -> 7
            else -> 0
        }

    override fun getDictionary(context: Context): DBDictionary =
        DBDictionary(context, "finnish", this, DictionaryVariant.DEFAULT)

    companion object {
        // There is no Qu option here, which matches getPoints having no "Qu" case.
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_JOKER_TILES
        )
    }
}
