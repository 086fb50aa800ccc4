/*
 * Supplies the English rules: allowed options, thirteen six-face tile strings, point tiers, the
 * dictionary to load, a lookup address for a word and the joker choices.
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

/**
 * Declared open, so another language class can extend it and override only what differs.
 */
open class English(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.ENGLISH, options) {

    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_JOKER_TILES,
            LanguageOption.USE_QU_TILES
        )
    }

    override fun getLetterFaces(): Array<String> {
        return arrayOf(
            "OPVSLE",
            "HUYABT",
            "FNELO?",
            "SCIMDE",
            "SAQHIC",
            "WROAY?",
            "NEGXDK",
            "RAFZIM",
            "WRIATE",
            "DULTIE",
            "BOATEN",
            "PURHEO",
            "SGNTJE",
        )
    }

    /**
     * Appends the raw word to a fixed dictionary site path.
     */
    override fun getURL(word: String): Uri {
        return Uri.parse("http://thefreedictionary.com/$word")
    }

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "english", this, DictionaryVariant.DEFAULT)
    }

    /**
     * The first tier containing the face wins: K is found only in JK and scores 5, Qu is caught by
     * its explicit check for 6, Q scores 7, and an unlisted face scores 0.
     */
    override fun getPoints(face: String): Int {
        return if ("ESRNITOA".contains(face)) 1 else
            if ("UHLD".contains(face)) 2 else
                if ("PGCBMF".contains(face)) 3 else
                    if ("ZV".contains(face)) 4 else
                        if ("JK".contains(face)) 5 else
                            if ("XWY".contains(face) || "Qu" == face) 6 else
                                if ("Q".contains(face)) 7 else 0
    }

    /**
     * Non-joker letters return null; a joker may become any of the 26 letters or the Qu pair.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        return if (!isJoker(letter)) null else arrayOf(
            "A", "B", "C", "D", "E",  // 5
            "F", "G", "H", "I", "J",  // 10
            "K", "L", "M", "N", "O",  // 15
            "P", "Q", "Qu", "R", "S",  // 20
            "T", "U", "V", "W", "X",  // 25
            "Y", "Z" // 27
        )
    }
}
