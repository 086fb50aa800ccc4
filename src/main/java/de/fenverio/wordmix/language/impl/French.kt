/*
 * Supplies French rules to BaseLanguage. The options decide three things together: extra K and W
 * faces in getLetterFaces, whether accented faces are offered and enabled, and which dictionary
 * variant is opened. The dictionary variant is fixed when the object is built, while the faces are
 * rebuilt on each call.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasFrenchDiacritics
import de.fenverio.wordmix.language.hasFrenchKTiles
import de.fenverio.wordmix.language.hasFrenchWTiles
import de.fenverio.wordmix.language.isJoker

internal class French(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.FRENCH, options) {

    override fun getLetterFaces(): Array<String> =
        arrayOf("ADEINT", "ACEIPY", "AEMOTV", "AILRST", "AEIR?S", "AINRSU", "BENST?", "CDEINT", "CEHMPZ", "FGMOQX", "ELORSU", "EJLOTU", "DENRSU").apply {
            if (options.hasFrenchKTiles()) {
                // Entry 9 "FGMOQX" becomes "FGMOQXK".
                this[9] += "K"
            }
            if (options.hasFrenchWTiles()) {
                // Entry 7 "CDEINT" becomes "CDEINTAW".
                this[7] += "AW"
            }
        }

    /**
     * First matching group wins. "É" scores 2 through "ULORNÉÂ". "Qu" is not a substring of
     * "JKÇÎ", so the explicit equality check gives it 5.
     */
    override fun getPoints(face: String): Int =
        when {
            "ESITA".contains(face) -> 1
            "ULORNÉÂ".contains(face) -> 2
            "PGCDBMFÈ".contains(face) -> 3
            "VH".contains(face) -> 4
            "JKÇÎ".contains(face) || face == "Qu" -> 5
            "QXY".contains(face) -> 6
            "ZW".contains(face) -> 7
            else -> 0
        }

    /**
     * The word is appended to the path as given.
     */
    override fun getURL(word: String): Uri =
        Uri.parse("http://fr.thefreedictionary.com/$word")

    override fun getAllAvailableFaces(letter: String): Array<String>? {
        // The joker list holds accented faces whatever the options are; isFaceEnabled is the
        // separate check that reports them off.
        return if (letter.isJoker) {
            arrayOf(
                "A", "À", "Â", "B", "C", "Ç", "D", "E", "É", "È", "Ê", "Ë", "F", "G", "H", "I", "Î", "Ï", "J", "K",
                "L", "M", "N", "O", "Ô", "P", "Q", "Qu", "R", "S", "T", "U", "Ù", "Û", "Ü", "V", "W", "X", "Y", "Z"
            )
        } else if (options.hasFrenchDiacritics()) {
            // With diacritics on, a plain vowel or C offers itself plus its accented forms, e.g.
            // "U" gives four faces; other letters return null.
            when (letter) {
                "A" -> arrayOf("A", "À", "Â")
                "C" -> arrayOf("C", "Ç")
                "E" -> arrayOf("E", "É", "È", "Ê", "Ë")
                "I" -> arrayOf("I", "Î", "Ï")
                "O" -> arrayOf("O", "Ô")
                "U" -> arrayOf("U", "Ù", "Û", "Ü")
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Any face containing one of these accented letters is disabled when diacritics are off; all
     * other faces defer to the base rule.
     */
    override fun isFaceEnabled(f: String): Boolean =
        if ("ÀÂÇÉÈÊËÎÏÔÙÛÜ".contains(f) && !options.hasFrenchDiacritics()) {
            false
        } else {
            super.isFaceEnabled(f)
        }


    override fun getDictionary(context: Context): DBDictionary =
        DBDictionary(context, "french", this, variant)

    /**
     * DEFAULT is used with diacritics and ALT1 without, so the words looked up match the faces
     * that are enabled.
     */
    private val variant = if (options.hasFrenchDiacritics()) {
        DictionaryVariant.DEFAULT
    } else {
        DictionaryVariant.ALT1
    }

    companion object {
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_JOKER_TILES,
            LanguageOption.USE_QU_TILES,
            LanguageOption.USE_FRENCH_DIACRITICS,
            LanguageOption.USE_FRENCH_K_TILES,
            LanguageOption.USE_FRENCH_W_TILES
        )
    }
}
