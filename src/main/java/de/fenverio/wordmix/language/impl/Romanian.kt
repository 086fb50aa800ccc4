/*
 * Defines the Romanian game variant: 13 dice whose letters depend on the Romanian tiles option, a
 * score for each face, a joker face list and a definition URL. The option is read once in init
 * into hasRomanianTiles. That flag then drives the dictionary variant, getLetterFaces and
 * isFaceEnabled together.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri

import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasRomanianTiles
import de.fenverio.wordmix.language.isJoker

class Romanian(options: Collection<LanguageOption>): BaseLanguage(LanguageTypes.ROMANIAN, options) {
    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.USE_JOKER_TILES,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_ROMANIAN_TILES
        )
    }

    private val hasRomanianTiles: Boolean
    private val variant: DictionaryVariant

    init {
        // The flag is cached so that later face queries don't scan the option collection again.
        // DEFAULT is used with Romanian tiles and ALT1 without.
        hasRomanianTiles = options.hasRomanianTiles()
        variant = if (hasRomanianTiles) DictionaryVariant.DEFAULT else DictionaryVariant.ALT1
    }

    override fun getURL(word: String) =
        Uri.parse("http://dexonline.ro/definitie/$word")

    /**
     * Only jokers get alternatives. The list holds the special letters and Qu even when the tiles
     * option is off, and isFaceEnabled is what rejects the special letters then.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        if (!letter.isJoker())
            return null

        return arrayOf(
            "A",
            "Ă",
            "Â",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "Î",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "Qu",
            "R",
            "S",
            "Ş",
            "T",
            "Ţ",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"
        )
    }

    // Romanian letters are only available with the Romanian tiles option
    override fun isFaceEnabled(f: String) = hasRomanianTiles || !"ĂÂÎŞŢ".contains(f)

    override fun getLetterFaces() = arrayOf(
        if (hasRomanianTiles) "ĂCDEPT" else "ACDEPT",
        if (hasRomanianTiles) "ADIMRUÂ" else "ADIMRU",
        "ACLNSV",
        if (hasRomanianTiles) "ĂEMOTX" else "AEMOTX",
        if (hasRomanianTiles) "AEÎPRU" else "AEIPRU",
        if (hasRomanianTiles) "ACLNSZŢ" else "ACLNSZ",
        if (hasRomanianTiles) "ĂEINRU" else "AEINRU",
        if (hasRomanianTiles) "AEINŞU" else "AEINSU",
        if (hasRomanianTiles) "BECHSŢ" else "BECHST",
        "DEINRU",
        if (hasRomanianTiles) "CFIORTÂ" else "CFIORT",
        "EGIJM?",
        "EILO?T"
    )

    /**
     * Each check is a substring test. K, Q, W, Y, Qu and the joker fall through to 0. For example,
     * "Ş" scores 4 and "Î" scores 6.
     */
    override fun getPoints(face: String) = when {
        "AIEUTR".contains(face) -> 1
        "SCN".contains(face) -> 2
        "LMOĂ".contains(face) -> 3
        "DŞŢ".contains(face) -> 4
        "PFÂ".contains(face) -> 5
        "VHGBÎ".contains(face) -> 6
        "ZJX".contains(face) -> 7
        else -> 0
    }

    override fun getDictionary(context: Context) = DBDictionary(context, "romanian", this, variant)
}
