/*
 * An English-based language for the start screen. It offers only separate groups and joker tiles,
 * applies options built from that set when constructed, and shows a fixed set of letter faces.
 */
package de.fenverio.wordmix.startscreen

import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.impl.English

internal class StartScreenLanguage: English() {
    override val availableOptions: Set<LanguageOption> = setOf(
        LanguageOption.ALLOW_SEPARATE_GROUPS,
        LanguageOption.USE_JOKER_TILES)

    init {
        setOptions(LanguageOptions(availableOptions))
    }

    override val letterFaces: Array<String>
        get() = arrayOf("W", "?", "R", "D", "M", "I", "X")
}
