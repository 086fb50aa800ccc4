/*
 * Maps a language type enum to its concrete language class and passes the option set to its
 * constructor. The when expression has no else branch, so adding a LanguageTypes entry fails to
 * compile until it gets a branch here.
 */
package de.fenverio.wordmix.language

import de.fenverio.wordmix.language.impl.Czech
import de.fenverio.wordmix.language.impl.Dutch
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.language.impl.Finnish
import de.fenverio.wordmix.language.impl.French
import de.fenverio.wordmix.language.impl.German
import de.fenverio.wordmix.language.impl.Greek
import de.fenverio.wordmix.language.impl.Hiragana
import de.fenverio.wordmix.language.impl.Hungarian
import de.fenverio.wordmix.language.impl.Italian
import de.fenverio.wordmix.language.impl.Math
import de.fenverio.wordmix.language.impl.Polish
import de.fenverio.wordmix.language.impl.Portuguese
import de.fenverio.wordmix.language.impl.Romanian
import de.fenverio.wordmix.language.impl.Russian
import de.fenverio.wordmix.language.impl.Spanish
import de.fenverio.wordmix.language.impl.Turkish

fun Language.Companion.from(type: LanguageTypes, options: Collection<LanguageOption>): Language = when (type) {
    // ALL has no single implementation, so asking for it throws IllegalArgumentException instead
    // of returning a language.
    LanguageTypes.ALL -> throw IllegalArgumentException("Cannot instantiate ALL")
    LanguageTypes.GERMAN -> German(options)
    LanguageTypes.ROMANIAN -> Romanian(options)
    LanguageTypes.SPANISH -> Spanish(options)
    LanguageTypes.FRENCH -> French(options)
    LanguageTypes.ITALIAN -> Italian(options)
    LanguageTypes.DUTCH -> Dutch(options)
    LanguageTypes.RUSSIAN -> Russian(options)
    LanguageTypes.PORTUGUESE -> Portuguese(options)
    LanguageTypes.GREEK -> Greek(options)
    LanguageTypes.HUNGARIAN -> Hungarian(options)
    LanguageTypes.TURKISH -> Turkish(options)
    LanguageTypes.HIRAGANA -> Hiragana(options)
    LanguageTypes.MATHS -> Math(options)
    LanguageTypes.POLISH -> Polish(options)
    LanguageTypes.CZECH -> Czech(options)
    LanguageTypes.FINNISH -> Finnish(options)
    // UNDEFINED shares the English branch, so it still yields a working language rather than an
    // error.
    LanguageTypes.UNDEFINED,
    LanguageTypes.ENGLISH -> English(options)
}
