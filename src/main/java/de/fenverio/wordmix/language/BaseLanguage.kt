/*
 * Gives each language shared face handling driven by its options: Qu tiles enable and expand
 * faces, and joker faces are dropped when jokers are off.
 */
package de.fenverio.wordmix.language

abstract class BaseLanguage protected constructor(
    override val type: LanguageType,
    override val options: Collection<LanguageOption>,
) : Language {
    override fun isFaceEnabled(f: String): Boolean {
        if (!options.hasQuTiles() && f == "Qu")
            return false

        return true
    }

    override fun expandLetterFace(dice: Int, face: String): String? {
        if (options.hasQuTiles() && face == "Q")
            return "Qu"

        // A null result marks the joker face as unusable under these options.
        if (!options.hasJokerTiles() && isJoker(face))
            return null

        return face
    }
}
