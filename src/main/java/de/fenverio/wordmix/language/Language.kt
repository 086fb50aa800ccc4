package de.fenverio.wordmix.language

import android.content.Context
import android.net.Uri
import de.fenverio.wordmix.dictionary.Dictionary

interface Language {
    val type: LanguageType
    val options: Collection<LanguageOption>
    fun getLetterFaces(): Array<String>

    /**
     * Returns a list of all possible (sub-) faces as defined for the language.
     *
     * @param letter if letter is given, only returns the possible face values
     * of the given dice
     */
    fun getAllAvailableFaces(letter: String): Array<String>?

    /**
     * Expands a given face into real content.
     *
     * For example, "Q" would be expanded to "Qu" if Qu tiles are enabled.
     * "?" could be part of the dice or-inserted by user selections.
     */
    fun expandLetterFace(dice: Int, face: String): String?

    /**
     * Indicates whether the given tile face is enabled or disabled.
     */
    fun isFaceEnabled(f: String): Boolean {
        // By default every face is enabled. BaseLanguage narrows this by hiding "Qu" when Qu tiles
        // are off.
        return true
    }

    /**
     * Returns the score of a single face.
     */
    fun getPoints(face: String): Int

    /**
     * Returns the dictionary used for word checking.
     */
    fun getDictionary(context: Context): Dictionary

    /**
     * Formats the letter for display on screen.
     */
    fun formatLetterForDisplay(face: String): String = face

    /**
     * Formats the word for its presentation on screen.
     */
    fun formatWordForDisplay(word: String): String = word.uppercase()

    /**
     * Formats the word as used internally.
     */
    fun formatWordForDictionary(word: String): String = word.uppercase()

    /**
     * Get an alternative way to present the word, e.g. including digit or using math operators,
     * or for languages with ligatures.
     */
    fun alternativePresentation(faces: List<String>): String? = null

    /**
     * For a given word, provide an URL for further information.
     *
     * The returned URL has to have a scheme, otherwise it will fail to be opened as a browser.
     */
    fun getURL(word: String): Uri? = null

    /**
     * This companion is empty on purpose. Factory extensions such as from() and showSelectDialog()
     * attach to Language.Companion and need it to exist.
     */
    companion object
}
