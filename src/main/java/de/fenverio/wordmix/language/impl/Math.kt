/*
 * Sets a maths variant whose dice carry digits, operators and equals signs instead of letters.
 * Equations are checked by a MathDictionary built from this object, not by a database. It
 * implements Language directly, so each behaviour is defined here. Faces pass through unchanged
 * except jokers when the joker option is off, points come from Symbol, and equations are shown and
 * looked up exactly as written.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.hasJokerTiles
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.mathdict.MathDictionary
import de.fenverio.wordmix.mathdict.Symbol

class Math(override val options: Collection<LanguageOption>) : Language {
    override val type: LanguageTypes = LanguageTypes.MATHS

    override fun getLetterFaces(): Array<String> =
            arrayOf("++--x?", "012345", "======", "678901", "=1212x", "895123", "456789", "+-x/?", "======", "6789+-", "246801", "246893", "234567")

    override fun getDictionary(context: Context): MathDictionary {
        return MathDictionary(this)
    }

    /**
     * A joker may become any digit, operator or "=", and a "/" face may also be played as "%".
     * Every other face returns null.
     */
    override fun getAllAvailableFaces(letter: String): Array<String>? {
        val all = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "+", "-", "x", "/", "%", "=")
        val slash = arrayOf("/", "%")

        if (letter.isJoker())
            return all
        when (letter) {
            "/" -> return slash
        }
        return null
    }

    /**
     * When the joker option is off, joker faces are dropped as null. Otherwise every face is
     * returned unchanged, so the dice index plays no part.
     */
    override fun expandLetterFace(dice: Int, face: String): String? {
        return if (!options.hasJokerTiles() && face.isJoker())
            null
        else
            face
    }

    override fun getPoints(face: String): Int {
        return Symbol.pointsFor(face)
    }

    /**
     * Both formatters return the equation untouched, with no case or accent handling.
     */
    override fun formatWordForDictionary(word: String): String {
        return word
    }

    override fun formatWordForDisplay(word: String): String {
        return word
    }

    companion object {
        val availableOptions: Set<LanguageOption> = setOf(
                LanguageOption.ALLOW_SEPARATE_GROUPS,
                LanguageOption.USE_JOKER_TILES,
                LanguageOption.MATH_LEADING_ZEROS,
                LanguageOption.MATH_ROUND_DIV)
    }
}
