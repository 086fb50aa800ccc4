/*
 * Sets the Italian rules: thirteen six-sided dice, a score per face, a lookup link and a database
 * dictionary whose variant depends on the diacritics option. With that option on, accented vowels
 * are enabled faces and are offered as alternatives for the plain vowel. With it off, they are
 * disabled and a plain vowel gets null. A joker may stand for any letter, accented ones and the
 * "Qu" digraph included, and all other behaviour is left to BaseLanguage.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasItalianDiacritics
import de.fenverio.wordmix.language.isJoker

class Italian(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.ITALIAN, options) {

    // the dictionary without diacritics is used unless the diacritics option is set
    private val variant: DictionaryVariant =
            if (options.hasItalianDiacritics()) DictionaryVariant.DEFAULT else DictionaryVariant.ALT1

    override fun getLetterFaces(): Array<String> =
            arrayOf("ADEINT", "ACEIOP", "AEMOTV", "AILRST", "AEIR?S", "AINRSU", "BENST?", "CDEINT", "CEHMPZ", "FGMOQE", "ELORSU", "ELOTUA", "DINRSE")

    override fun getURL(word: String): Uri {
        return Uri.parse("http://it.thefreedictionary.com/$word")
    }

    /**
     * Scores come from substring tests checked in order. "Qu" is matched whole and scores 5, while
     * a lone "Q" scores 6. Accented vowels match no branch and score 0.
     */
    override fun getPoints(face: String): Int {
        return when {
            face in "ESITA" -> 1
            face in "ULORN" -> 2
            face in "PGCDBMF" -> 3
            face in "VH" -> 4
            face in "JK" || face == "Qu" -> 5
            face in "QXWY" -> 6
            face in "Z" -> 7
            else -> 0
        }
    }

    override fun getDictionary(context: Context): DBDictionary {
        return DBDictionary(context, "italian", this, variant)
    }

    /**
     * The arrays are built afresh on every call, so each caller gets its own. "E" has two accented
     * forms (É and È), while every other vowel has one.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        val all = arrayOf("A", "À", "B", "C", "D", "E", "É", "È", "F", "G", "H", "I", "Ì", "J", "K", "L", "M", "N", "O", "Ò", "P", "Q", "Qu", "R", "S", "T", "U", "Ù", "V", "W", "X", "Y", "Z")
        val a = arrayOf("A", "À")
        val e = arrayOf("E", "É", "È")
        val i = arrayOf("I", "Ì")
        val o = arrayOf("O", "Ò")
        val u = arrayOf("U", "Ù")

        if (letter.isJoker())
            return all
        if (options.hasItalianDiacritics()) {
            when (letter) {
                "A" -> return a
                "E" -> return e
                "I" -> return i
                "O" -> return o
                "U" -> return u
            }
        }
        return null
    }

    override fun isFaceEnabled(f: String): Boolean {
        // Each accented vowel is off unless the diacritics option is set; all other faces go on to
        // the base rule.
        if (f in "ÀÉÈÌÒÙ" && !options.hasItalianDiacritics())
            return false
        return super.isFaceEnabled(f)
    }

    companion object {
        /**
         * These are the options the Italian rules can be played with, the Qu tile option among
         * them.
         */
        val availableOptions: Set<LanguageOption> = setOf(
                LanguageOption.ALLOW_TWO_LETTER_WORDS,
                LanguageOption.ALLOW_CUSTOM_WORDS,
                LanguageOption.ALLOW_SEPARATE_GROUPS,
                LanguageOption.USE_QU_TILES,
                LanguageOption.USE_JOKER_TILES,
                LanguageOption.USE_ITALIAN_DIACRITICS
        )
    }
}
