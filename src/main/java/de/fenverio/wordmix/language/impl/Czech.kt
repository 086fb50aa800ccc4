/*
 * Supplies the Czech rules: which options may be enabled, the tile faces, the per-face point
 * values, the dictionary to load and the faces a joker tile may stand for.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context

import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.isJoker

class Czech(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.CZECH, options) {

    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_JOKER_TILES
        )
    }

    /**
     * Thirteen strings of faces; one has six characters and the rest seven, and two include a
     * question mark.
     */
    override fun getLetterFaces(): Array<String> {
        return arrayOf(
            "VANKSCY",
            "NETIÝZĎ",
            "VONAMÚ?",
            "VOKTLĚ",
            "VOTÍPČŤ",
            "ONARZV?",
            "OKTRCMA",
            "AEILŮŘG",
            "AEKÍPHF",
            "EÁIRUŠŇ",
            "NÁVSUBÉ",
            "ÁIÍŮDHŽ",
            "ÁLESÝDJ"
        )
    }

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "czech", this, DictionaryVariant.DEFAULT)
    }

    /**
     * Checks the tiers in order and returns the first whose string contains the face, so Ř scores
     * 6 and Ú scores 7; a face found in no tier, such as ?, scores 0.
     */
    override fun getPoints(face: String): Int {
        return if ("VOANEKT".contains(face)) 1 else
            if ("ÁIRLÍS".contains(face)) 2 else
                if ("ŮÝUPCDZM".contains(face)) 3 else
                    if ("HŠBJČ".contains(face)) 4 else
                        if ("ĚY".contains(face)) 5 else
                            if ("ŘGFŽŇÉ".contains(face)) 6 else
                                if ("WXŤÚÓĎQ".contains(face)) 7 else 0
    }

    /**
     * Only a letter for which isJoker is true gets choices; every other letter returns null. The
     * list includes letters such as Q, W, X and Ó that appear on no Czech face.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        return if (!isJoker(letter)) null else arrayOf(
            "A", "Á",
            "B", "C", "Č",
            "D", "Ď",
            "E", "É", "Ě",
            "F", "G", "H", "Ch",
            "I", "Í",
            "J", "K", "L", "M", "N", "Ň",
            "O", "Ó",
            "P",
            "Q",
            "R", "Ř", "S", "Š", "T", "Ť",
            "U", "Ú", "Ů",
            "V", "W", "X", "Y", "Ý",
            "Z", "Ž",
        )
    }
}
