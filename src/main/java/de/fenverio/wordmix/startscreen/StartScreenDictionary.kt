/*
 * Supplies the start screen with a fixed seven-word list and an English variant whose letters
 * include a "?" joker, with separate groups and joker tiles enabled.
 */
package de.fenverio.wordmix.startscreen

import de.fenverio.wordmix.dictionary.FixedListDictionary
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.impl.English

class StartScreenDictionary : FixedListDictionary(StartScreenLanguage()) {

    init {
        add("WORD", "MIX", "WORDMIX", "XIM", "DROW", "XIMDROW", "RIDS")
    }

    private class StartScreenLanguage : English(setOf(LanguageOption.ALLOW_SEPARATE_GROUPS, LanguageOption.USE_JOKER_TILES)) {

        /**
         * Seven faces, one for each tile of the seven-letter pool that StartScreenGame builds.
         */
        override fun getLetterFaces(): Array<String> {
            return arrayOf("W", "?", "R", "D", "M", "I", "X")
        }
    }
}
