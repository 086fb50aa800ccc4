/*
 * Supplies German rules to BaseLanguage. Two options, umlaut tiles and sharp-s tiles, are read
 * once at construction. Those two flags then decide the dictionary variant, the letter faces, and
 * which faces isFaceEnabled turns off. Because the umlaut flag is checked first in both variant
 * and getLetterFaces, a sharp-s tile only appears when umlauts are also on.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasGermanSzTiles
import de.fenverio.wordmix.language.hasGermanUmlautTiles
import de.fenverio.wordmix.language.isJoker

internal class German(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.GERMAN, options) {

    /**
     * These are read once so that every method sees the same option values.
     */
    private val hasGermanUmlautTiles = options.hasGermanUmlautTiles()
    private val hasGermanSzTiles = options.hasGermanSzTiles()

    private val variant: DictionaryVariant = when {
        // The umlaut check comes first, so ALT1 is chosen even when sz tiles are on.
        !hasGermanUmlautTiles -> DictionaryVariant.ALT1 // no umlauts
        !hasGermanSzTiles -> DictionaryVariant.ALT2 // umlauts, but no sz
        else -> DictionaryVariant.DEFAULT // with umlauts and sz
    }

    override fun getLetterFaces(): Array<String> =
        when {
            // The three sets differ only in entries 8, 9, 11 and 10. Without umlauts those read
            // "WRIATEN", "DULTIE" and "PURHEO".
            !hasGermanUmlautTiles -> arrayOf(
                "NPVSLEB", "HUYABTS", "FNELO?", "SCIMDEI", "SAQHICK", "KROAE?", "NEGXDKM", "RAFZIME", "WRIATEN", "DULTIE", "BOZVENT", "PURHEO", "SGNTJEA"
            )
            // Here the umlauts replace A, U and O in entries 8, 9 and 11.
            !hasGermanSzTiles -> arrayOf(
                "NPVSLEB", "HUYABTS", "FNELO?", "SCIMDEI", "SAQHICK", "KROAE?", "NEGXDKM", "RAFZIME", "WRIÄTEN", "DÜLTIE", "BOZVENT", "PURHEÖ", "SGNTJEA"
            )
            else -> arrayOf(
                "NPVSLEB", "HUYABTS", "FNELO?", "SCIMDEI", "SAQHICK", "KROAE?", "NEGXDKM", "RAFZIME", "WRIÄTEN", "DÜLTIE", "BOZVENTIẞ", "PURHEÖ", "SGNTJEA"
            )
        }

    override fun getURL(word: String): Uri =
        Uri.parse("http://de.thefreedictionary.com/$word")

    /**
     * The joker may be any of these 31 faces, including "Qu" and the capital sharp s; all other
     * letters return null.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? =
        if (letter.isJoker)
            arrayOf(
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "Qu", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "Ä", "Ö",
                "Ü", "ẞ"
            )
        else
            null

    override fun isFaceEnabled(f: String): Boolean =
        if (!hasGermanUmlautTiles && (f == "Ä" || f == "Ö" || f == "Ü")) {
            false
        } else if (!hasGermanSzTiles && f == "ẞ") {
            false
        } else {
            super.isFaceEnabled(f)
        }

    /**
     * First matching substring group wins. "Qu" matches no group, so the equality check scores it
     * 6. "ẞ" scores 7.
     */
    override fun getPoints(face: String): Int =
        when {
            "ESRNITOA".contains(face) -> 1
            "UHLD".contains(face) -> 2
            "PVGCBMF".contains(face) -> 3
            "KZ".contains(face) -> 4
            "JÄÖÜ".contains(face) -> 5
            "XW".contains(face) || face == "Qu" -> 6
            "QYẞ".contains(face) -> 7
            else -> 0
        }

    override fun getDictionary(context: Context): DBDictionary =
        DBDictionary(context, "german", this, variant)

    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_QU_TILES,
            LanguageOption.USE_JOKER_TILES,
            LanguageOption.USE_GERMAN_UMLAUT_TILES,
            LanguageOption.USE_GERMAN_SZ_TILES
        )
    }
}
