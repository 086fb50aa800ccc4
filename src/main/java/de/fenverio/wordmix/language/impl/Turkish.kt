/*
 * Supplies the Turkish data that BaseLanguage works with: thirteen six-face letter strings, the
 * points per letter, the letters a joker may stand for, and the database and web page used to
 * check and look up words. A joker can become any of 29 letters, while every other letter keeps
 * its single face.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.isJoker

class Turkish(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.TURKISH, options) {
    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS, LanguageOption.USE_JOKER_TILES, LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS
        )
    }

    override fun getURL(word: String): Uri = Uri.parse("http://tr.thefreedictionary.com/$word")

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "turkish", this, DictionaryVariant.DEFAULT)
    }

    /**
     * Returns null for any letter that is not a joker, meaning it has no choice of faces; for a
     * joker it returns 29 letters, with both dotted and dotless I.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        return if (letter.isJoker()) arrayOf(
            "A", "B", "C", "Ç", "D", "E", "F",
            "G", "Ğ", "H", "I", "İ", "J", "K",
            "L", "M", "N", "O", "Ö", "P", "R",
            "S", "Ş", "T", "U", "Ü", "V", "Y",
            "Z"
        ) else null
    }

    /**
     * Thirteen strings of six characters each, with '?' marking a joker face; getLetterFaces
     * returns this same array.
     */
    private val LetterFaces = arrayOf(
        "ADHKOT", "AEIL\u00D6U", "AEILR\u00DC", "AE\u0130MRV",
        "AE\u0130NRY", "CG\u0130NS?", "\u00C7\u011EKN?T", "ADILOU",
        "ADILPU", "AE\u0130MR\u00DC", "AE\u0130MRY", "BE\u0130NSY",
        "BFKN\u015EZ"
    )

    override fun getLetterFaces() = LetterFaces

    /**
     * The first group containing face decides, so the order of the groups matters: "Ş" falls to
     * the fourth group and gives 4, and '?' or any letter in no group gives 0.
     */
    override fun getPoints(face: String) = when {
        "AE\u0130NRL".contains(face) -> 1
        "KIDTMU".contains(face) -> 2
        "YS\u00DCOB".contains(face) -> 3
        "\u015EZGV".contains(face) -> 4
        "\u00C7\u011EH\u00D6C".contains(face) -> 5
        "PFJ".contains(face) -> 6
        else -> 0
    }
}
