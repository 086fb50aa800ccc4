/*
 * Sets the Hungarian rules: thirteen six-sided letter dice, a score per face, a lookup link and a
 * database dictionary whose variant is fixed at construction from the diacritics option. Two
 * options steer the rest. The digraph option turns "Y" faces into Ly, Ny or Gy and enables the
 * digraph faces. The diacritics option enables accented vowels, offers them as alternatives for
 * plain vowels and selects the DEFAULT dictionary variant. Every check that passes here still goes
 * on to the BaseLanguage rules.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasHungarianDiacritics
import de.fenverio.wordmix.language.hasHungarianLyTiles
import de.fenverio.wordmix.language.isJoker

class Hungarian(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.HUNGARIAN, options) {
    /**
     * Each string is one die and each character one face; the "Y" faces are the ones
     * expandLetterFace may turn into a digraph.
     */
    private val letterFaces =
            arrayOf("YABKMS", "YEACKS", "YSDKRV", "EAGNOR", "EAIL?O", "EIMOTZ", "EJLNT?", "EABLOS", "EADNSV", "EAFNTU",
                    "EAGLNT", "EAHMTZ", "EILNPT")

    // the dictionary without diacritics is used unless the diacritics option is set
    private val variant: DictionaryVariant =
            if (options.hasHungarianDiacritics()) DictionaryVariant.DEFAULT else DictionaryVariant.ALT1

    override fun getLetterFaces(): Array<String> = letterFaces

    override fun getURL(word: String): Uri {
        return Uri.parse("http://hu.thefreedictionary.com/$word")
    }

    /**
     * Scores come from substring tests taken in order, so the first match wins: "Z" is in both the
     * 3 and the 4 group and scores 3. Digraphs are compared whole, so "Gy" is no substring of
     * "OGRZ" and reaches the 5 branch. Unmatched faces, accented vowels included, score 0.
     */
    override fun getPoints(face: String): Int {
        return when {
            face in "EATNL" -> 1
            face in "SKIM" -> 2
            face in "OGRZ" -> 3
            face in "VBDZ" -> 4
            face in "JHY" || face == "Ny" || face == "Gy" -> 5
            face in "FPUC" || face == "Ly" || face == "Ty" -> 6
            else -> 0
        }
    }

    override fun expandLetterFace(dice: Int, face: String): String? {
        // with the digraph option, a "Y" face becomes one of Ly, Ny or Gy depending on the dice
        if (options.hasHungarianLyTiles() && face == "Y")
            // The dice index picks the digraph modulo 3, so dice 4 gives 4 % 3 = 1 and the face
            // becomes "Ny".
            return arrayOf("Ly", "Ny", "Gy")[dice % 3]
        return super.expandLetterFace(dice, face)
    }

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "hungarian", this, variant)
    }

    /**
     * A joker may stand for any letter, digraphs and accented vowels included, whatever the
     * options are. With diacritics on, a plain vowel also offers its accented forms: "O" and "U"
     * get four choices each, and "A", "E" and "I" get two. Every other case returns null.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        if (letter.isJoker())
            return arrayOf("A", "Á", "B", "C", "D", "E", "É", "F", "G", "Gy", "H", "I", "Í", "J", "K", "L", "Ly", "M",
                    "N", "Ny", "O", "Ó", "Ö", "Ő", "P", "R", "S", "T", "Ty", "U", "Ú", "Ü", "Ű",
                    "V", "W", "X", "Y", "Z")
        if (options.hasHungarianDiacritics())
            return when (letter) {
                "A" -> arrayOf("A", "Á")
                "E" -> arrayOf("E", "É")
                "I" -> arrayOf("I", "Í")
                "O" -> arrayOf("O", "Ó", "Ö", "Ő")
                "U" -> arrayOf("U", "Ú", "Ü", "Ű")
                else -> null
            }
        return null
    }

    override fun isFaceEnabled(f: String): Boolean {
        // Without the digraph option all four digraph faces are disabled, "Ty" among them.
        if (!options.hasHungarianLyTiles()) {
            when (f) {
                "Ty" -> return false
                "Gy" -> return false
                "Ny" -> return false
                "Ly" -> return false
            }
        }
        // Accented vowels also need the diacritics option; only faces that pass both checks reach
        // the base rule.
        if (f in "ÁÉÍÓÖŐÚÜŰ" && !options.hasHungarianDiacritics())
            return false
        return super.isFaceEnabled(f)
    }

    companion object {
        /**
         * These are the options the Hungarian rules can be played with; the two Hungarian ones
         * drive the checks above.
         */
        val availableOptions: Set<LanguageOption> = setOf(
                LanguageOption.ALLOW_TWO_LETTER_WORDS,
                LanguageOption.USE_HUNGARIAN_LY_TILES,
                LanguageOption.ALLOW_CUSTOM_WORDS,
                LanguageOption.USE_JOKER_TILES,
                LanguageOption.ALLOW_SEPARATE_GROUPS,
                LanguageOption.USE_HUNGARIAN_DIACRITICS
        )
    }
}
