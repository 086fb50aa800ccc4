/*
 * Sets the Polish rules: thirteen dice, most with seven faces, a score per face and the DEFAULT
 * database dictionary whatever the options. There is no diacritics option, because accented
 * letters sit directly on the dice. Only a joker or a "Z" offers alternative faces.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.isJoker

class Polish(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.POLISH, options) {
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        if (letter.isJoker())
            return arrayOf("A", "Ą", "B", "C", "Ć", "D", "E", "Ę", "F", "G", "H", "I", "J", "K", "L", "Ł", "M", "N", "Ń", "O", "Ó", "P", "R", "S", "Ś", "T", "U", "W", "Y", "Z", "Ż", "Ź")
        // A plain "Z" may be played as Ż or Ź whatever the options are; other letters return null.
        return when (letter) {
            "Z" -> arrayOf("Z", "Ż", "Ź")
            else -> null
        }
    }

    override fun getLetterFaces(): Array<String> =
            arrayOf("AOYRTUH", "AIYSTMŚ", "ANZSPM?", "ANZSPJŻ", "ANZSPJF", "NZKLBĘ?", "INWKLBÓ", "OEWKLĆŃ",
                    "IEWKDĆŹ", "IEWCDG", "IOERCDG", "OYRCUĄ", "OYRTUŁ")

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "polish", this, DictionaryVariant.DEFAULT)
    }

    /**
     * Scores come from substring tests, and the first match wins. Accented letters have their own
     * scores, so "Ś" scores 5 and "Ź" scores 6, and unlisted faces score 0.
     */
    override fun getPoints(face: String): Int {
        return when {
            face in "AIONEYZW" -> 1
            face in "RSKCTPL" -> 2
            face in "DUMJ" -> 3
            face in "BĆGĄŁ" -> 4
            face in "HŚŻF" -> 5
            face in "ĘÓŃŹ" -> 6
            face in "VXQ" -> 7
            else -> 0
        }
    }

    companion object {
        /**
         * These options carry nothing Polish-specific, so options alone never change the faces
         * above.
         */
        val availableOptions: Set<LanguageOption> = setOf(
                LanguageOption.ALLOW_TWO_LETTER_WORDS,
                LanguageOption.ALLOW_CUSTOM_WORDS,
                LanguageOption.ALLOW_SEPARATE_GROUPS,
                LanguageOption.USE_JOKER_TILES
        )
    }
}
