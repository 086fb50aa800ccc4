/*
 * Supplies the Dutch rules, many of which hinge on the Dutch diacritics option. That flag, read
 * once at construction, picks the dictionary variant, decides whether umlaut faces are enabled and
 * whether a plain vowel offers its umlaut form. It also gives tile faces, point tiers, joker
 * choices and a lookup address for a word.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri

import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasDutchDiacritics
import de.fenverio.wordmix.language.isJoker

class Dutch(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.DUTCH, options) {
    private val hasDutchDiacritics = options.hasDutchDiacritics()

    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_QU_TILES,
            LanguageOption.USE_JOKER_TILES,
            LanguageOption.USE_DUTCH_DIACRITICS
        )
    }

    /**
     * DEFAULT is loaded when diacritics are on, ALT1 when they are off; getDictionary uses this
     * value.
     */
    private val variant = if (hasDutchDiacritics) {
        DictionaryVariant.DEFAULT
    } else {
        DictionaryVariant.ALT1
    }

    override fun getLetterFaces(): Array<String> {
        return arrayOf(
            "NPVSLEB",
            "EOYABTS",
            "FNELO?",
            "VAIMDEI",
            "SAQHICK",
            "KROAE?",
            "NEGXDKM",
            "RAJZIME",
            "WRIATEN",
            "DULTIE",
            "BOZVENT",
            "PURHEO",
            "OGNTJEA"
        )
    }

    /**
     * Appends the word to the path unencoded.
     */
    override fun getURL(word: String): Uri {
        return Uri.parse("http://nl.thefreedictionary.com/$word")
    }

    /**
     * Tiers are checked in order; the two-character face Qu matches none of the single-letter
     * strings and is caught by its explicit check, giving 6, while a plain Q scores 7.
     */
    override fun getPoints(face: String): Int {
        return if ("ESRNITOA".contains(face)) 1 else
            if ("UHLD".contains(face)) 2 else
                if ("PVGCBMF".contains(face)) 3 else
                    if ("KZ".contains(face)) 4 else
                        if ("J".contains(face)) 5 else
                            if ("XW".contains(face) || "Qu" == face) 6 else
                                if ("QY".contains(face)) 7 else 0
    }

    override fun getAllAvailableFaces(letter: String): Array<String>? {
        val allWithOtherLanguages = arrayOf(
            "A",
            "Ä",
            "B",
            "C",
            "D",
            "E",
            "Ë",
            "F",
            "G",
            "H",
            "I",
            "Ï",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "Ö",
            "P",
            "Q",
            "Qu",
            "R",
            "S",
            "T",
            "U",
            "Ü",
            "V",
            "W",
            "X",
            "Y",
            "Z"
        )
        val aOnly = arrayOf("A", "Ä")
        val eOnly = arrayOf("E", "Ë")
        val iOnly = arrayOf("I", "Ï")
        val oOnly = arrayOf("O", "Ö")
        val uOnly = arrayOf("U", "Ü")

        // With diacritics on, a vowel such as E returns E and Ë, so the tile can be played either
        // way; other letters, or any letter with diacritics off, return null. A joker returns the
        // full list, umlauts included, whatever the option.
        return if (!isJoker(letter)) {
            if (hasDutchDiacritics) {
                when (letter) {
                    "A" -> aOnly
                    "E" -> eOnly
                    "I" -> iOnly
                    "O" -> oOnly
                    "U" -> uOnly
                    else -> null
                }
            } else null
        } else allWithOtherLanguages
    }

    /**
     * Umlaut faces are reported disabled whenever the option is off; every other case is left to
     * the base class.
     */
    override fun isFaceEnabled(f: String): Boolean {
        return if ("ÄËÏÖÜ".contains(f) && !hasDutchDiacritics) false else super.isFaceEnabled(f)
    }

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "dutch", this, variant)
    }
}
