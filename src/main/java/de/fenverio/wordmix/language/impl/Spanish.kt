/*
 * Defines the Spanish game variant, where four options shape the dice: Ll tiles, Ch tiles,
 * diacritics and diacritic tiles. The flags are read once in init. getLetterFaces picks the base
 * dice, and expandLetterFace turns certain L and C faces into Ll and Ch. getAllAvailableFaces
 * offers accented choices only when the accents are not printed on dice. isFaceEnabled rejects
 * faces whose option is off, and getPoints scores single letters as well as the two-letter faces.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri

import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasSpanishChTiles
import de.fenverio.wordmix.language.hasSpanishDiacritics
import de.fenverio.wordmix.language.hasSpanishDiacriticsTiles
import de.fenverio.wordmix.language.hasSpanishLlTiles
import de.fenverio.wordmix.language.isJoker

class Spanish(options: Collection<LanguageOption>): BaseLanguage(LanguageTypes.SPANISH, options) {
    companion object {
        val availableOptions = setOf(
                LanguageOption.ALLOW_TWO_LETTER_WORDS,
                LanguageOption.ALLOW_CUSTOM_WORDS,
                LanguageOption.ALLOW_SEPARATE_GROUPS,
                LanguageOption.USE_QU_TILES,
                LanguageOption.USE_SPANISH_LL_TILES,
                LanguageOption.USE_SPANISH_CH_TILES,
                LanguageOption.USE_JOKER_TILES,
                LanguageOption.USE_SPANISH_DIACRITICS,
                LanguageOption.USE_SPANISH_DIACRITICS_TILES
        )
    }

    /**
     * The option flags are copied once, so an instance never changes its face set after
     * construction.
     */
    private val hasSpanishLlTiles: Boolean
    private val hasSpanishDiacritics: Boolean
    private val hasSpanishDiacriticsTiles: Boolean
    private val hasSpanishChTiles: Boolean
    private val variant: DictionaryVariant

    init {
        hasSpanishLlTiles = options.hasSpanishLlTiles()
        hasSpanishDiacritics = options.hasSpanishDiacritics()
        hasSpanishDiacriticsTiles = options.hasSpanishDiacriticsTiles()
        hasSpanishChTiles = options.hasSpanishChTiles()
        // DEFAULT is used with diacritics and ALT1 without; the diacritic tiles flag plays no part
        // in this choice.
        variant = if (hasSpanishDiacritics)
            DictionaryVariant.DEFAULT
        else
            DictionaryVariant.ALT1
    }

    override fun getURL(word: String) = Uri.parse("http://lema.rae.es/drae/srv/search?type=1&val=" + word)

    override fun getLetterFaces(): Array<String> {
        // Accented dice are used only when diacritics and diacritic tiles are both on. Then É and
        // Á replace E and A on two dice, and three dice gain a seventh accented face; for example,
        // "DULAIE" becomes "DULAIEÍ".
        return if (hasSpanishDiacritics && hasSpanishDiacriticsTiles)
            arrayOf(
                "OPVSLÉ", "ÑUYACT", "ANELOR",
                "SCIMDE", "SAQI?C", "EROAYS",
                "NEOXD?", "RÁFZIM", "SRIATE",
                "DULAIEÍ", "BOATENÚ", "PURHEOÓ", "SGNAJE"
            )
        else
            arrayOf(
                "OPVSLE", "ÑUYACT", "ANELOR",
                "SCIMDE", "SAQI?C", "EROAYS",
                "NEOXD?", "RAFZIM", "SRIATE",
                "DULAIE", "BOATEN", "PURHEO", "SGNAJE"
            )
    }

    /**
     * An L face becomes Ll only when the die number leaves 9 after division by 13, and a C face
     * becomes Ch only at remainder 4. Entries 9 ("DULAIE") and 4 ("SAQI?C") of getLetterFaces hold
     * those letters. Every other face goes to the base expansion.
     */
    override fun expandLetterFace(dice: Int, face: String): String? {
        if (hasSpanishLlTiles && face == "L" && dice % 13 == 9) return "Ll"
        if (hasSpanishChTiles && face == "C" && dice % 13 == 4) return "Ch"
        return super.expandLetterFace(dice, face)
    }

    override fun getAllAvailableFaces(letter: String): Array<String>? {
        if (letter.isJoker()) {
            return arrayOf(
                "A", "Á", "B", "C", "Ch", "D", "E", "É", "F", "G", "H", "I", "Í", "J", "K", "L", "Ll", "M", "N",
                "Ñ", "O", "Ó", "P", "Q", "Qu", "R", "S", "T", "U", "Ú", "Ü", "V", "W", "X", "Y", "Z"
            )
        }

        // Vowel alternatives are offered only with diacritics on and diacritic tiles off, since
        // with tiles the accented letters are already on the dice. For example, "U" yields U, Ú
        // and Ü, while any consonant returns null.
        if (!hasSpanishDiacritics || hasSpanishDiacriticsTiles)
            return null

        if (letter == "A")
            return arrayOf("A", "Á")

        if (letter == "E")
            return arrayOf("E", "É")

        if (letter == "I")
            return arrayOf("I", "Í")

        if (letter == "O")
            return arrayOf("O", "Ó")

        if (letter == "U")
            return arrayOf("U", "Ú", "Ü")

        return null
    }

    override fun isFaceEnabled(f: String): Boolean {
        // Ll and Ch faces only exist when their tile options are enabled
        if (!hasSpanishLlTiles && f == "Ll")
            return false
        if (!hasSpanishChTiles && f == "Ch")
            return false
        // With diacritics on, the accent check is skipped and the base rule decides. Without them,
        // any face in "ÁÉÍÓÚÜ" is refused before the base rule is asked.
        if (hasSpanishDiacritics)
            return super.isFaceEnabled(f)
        if ("ÁÉÍÓÚÜ".contains(f))
            return false
        return super.isFaceEnabled(f)
    }

    /**
     * The lists hold only single letters, so "Ll", "Ch" and "Qu" need equality tests. For example,
     * "L" scores 2 but "Ll" scores 6, "Ñ" scores 4 and "Ü" scores 7.
     */
    override fun getPoints(face: String) = when {
        "ESRNITOA".contains(face) -> 1
        "UHLDÍÓÁ".contains(face) -> 2
        "PGCBMFÉ".contains(face) -> 3
        "ZVÑ".contains(face) -> 4
        "JKÚ".contains(face) -> 5
        "XWY".contains(face) || "Qu" == face || "Ll" == face || "Ch" == face -> 6
        "QÜ".contains(face) -> 7
        else -> 0
    }

    override fun getDictionary(context: Context) = DBDictionary(context, "spanish", this, variant)
}
