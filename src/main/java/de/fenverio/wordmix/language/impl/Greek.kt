/*
 * Supplies Greek rules to BaseLanguage. These are 13 fixed six-letter faces in capital Greek
 * letters, a joker list, a points table, a lookup URL and the default dictionary. No option alters
 * faces or enabled letters, so isFaceEnabled is left to the base class.
 */
package de.fenverio.wordmix.language.impl

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryVariant
import de.fenverio.wordmix.language.BaseLanguage
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.isJoker

internal class Greek(options: Collection<LanguageOption>) : BaseLanguage(LanguageTypes.GREEK, options) {

    /**
     * A new array is built on each call; each string is one entry of six capital letters.
     */
    override fun getLetterFaces(): Array<String> =
        arrayOf("ΑΓΖΙΠΤ", "ΑΒΕΜΟΥ", "ΑΕΛΟΡΤ", "ΑΙΚΝΡ?", "ΑΘΟΠΤΦ", "ΕΙΝΟΣ?", "ΕΚΝΟΣΩ", "ΑΔΗΜΠΤ", "ΑΕΙΛΡΤ", "ΑΗΙΝΡΥ", "ΑΕΜΟΣΤ", "ΗΙΚΟΣΧ", "ΕΙΞΟΣΨ")

    /**
     * The word is appended to the path as given.
     */
    override fun getURL(word: String): Uri =
        Uri.parse("http://el.thefreedictionary.com/$word")

    override fun getDictionary(context: Context): DBDictionary =
        DBDictionary(context, "greek", this, DictionaryVariant.DEFAULT)

    override fun getAllAvailableFaces(letter: String): Array<String>? {
        // The 24 capital letters are offered only for a joker; any other letter returns null.
        return if (letter.isJoker) {
            arrayOf("Α", "Β", "Γ", "Δ", "Ε", "Ζ", "Η", "Θ", "Ι", "Κ", "Λ", "Μ", "Ν", "Ξ", "Ο", "Π", "Ρ", "Σ", "Τ", "Υ", "Φ", "Χ", "Ψ", "Ω")
        } else {
            null
        }
    }

    /**
     * The groups are tested in order. Every joker face lands in some group, e.g. "Ψ" scores 6 and
     * "Ω" scores 3; a face in no group scores 0.
     */
    override fun getPoints(face: String): Int =
        when {
            "ΑΕΙΟΣΤ".contains(face) -> 1
            "ΗΝΠΡ".contains(face) -> 2
            "ΥΚΜΛΓΩ".contains(face) -> 3
            "ΔΧΘ".contains(face) -> 4
            "ΦΒΞΖ".contains(face) -> 5
            "Ψ".contains(face) -> 6
            else -> 0
        }


    companion object {
        /**
         * There is no Qu option, which matches getPoints having no "Qu" case.
         */
        val availableOptions = setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.USE_JOKER_TILES,
            LanguageOption.ALLOW_CUSTOM_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS
        )
    }
}
