/*
 * Holds the settings of one game and moves them between app preferences, a Bundle and the game.
 * fromPreferences derives the settings and applies the demo and dictionary rules. toBundle writes
 * them under fixed keys and fromBundle reads the same keys back, so a key renamed in one must be
 * renamed in the other. The demo flag is private and leaves the object only through the bundle.
 */
package de.fenverio.ui.game

import android.os.Bundle
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.language.asLongValue

class GameConfiguration(
    val defaultTimeout: Int,
    val useDictionary: Boolean,
    private val isDemo: Boolean,
    val language: de.fenverio.wordmix.language.Language,
    val letters: Int,
    val allowSwaps: Boolean
) {
    fun toBundle(): Bundle {
        val b = Bundle()
        b.putInt("timeout", defaultTimeout)
        b.putSerializable("language", language.type)
        b.putLong("languageOptions", language.options.asLongValue)
        b.putBoolean("useDictionary", useDictionary)
        b.putBoolean("demo", isDemo)
        b.putInt("configNumberOfLetters", letters)
        b.putBoolean("configAllowSwaps", allowSwaps)
        return b
    }

    companion object {
        fun fromPreferences(appPreferences: AppPreferences, isDemo: Boolean): GameConfiguration {
            val timeout = appPreferences.timeout
            val useDictionary = appPreferences.useDictionary
            // Custom words are allowed only when the dictionary is on and the game is not a demo;
            // otherwise that option is removed from the stored options.
            val allowCustomWords = if (!useDictionary || isDemo) false else true

            val languageOptions = if (allowCustomWords)
                appPreferences.languageOptions
            else
                appPreferences.languageOptions - LanguageOption.ALLOW_CUSTOM_WORDS

            val language = Language.from(
                LanguageTypes.from(appPreferences.language),
                languageOptions
            )

            // Demo games ignore the preferences for timeout and letter count and use 90 and 9
            // instead, while swaps still follow the preferences.
            return GameConfiguration(
                defaultTimeout = if (isDemo) 90 else timeout,
                useDictionary = useDictionary,
                isDemo = isDemo,
                language = language,
                letters = if (isDemo) 9 else appPreferences.letters,
                allowSwaps = appPreferences.allowSwaps
            )
        }

        fun fromBundle(bundle: Bundle): GameConfiguration? {
            try {
                // Missing keys fall back to defaults: a timeout of 0, false for the flags, an
                // options value of 0 and 17 letters.
                val timeout = bundle.getInt("timeout")
                val useDictionary = bundle.getBoolean("useDictionary")
                val isDemo = bundle.getBoolean("demo", false)

                val languageOptions = LanguageOptions(bundle.getLong("languageOptions"))
                // A missing or wrongly typed language entry makes this cast throw, and the catch
                // below turns that into a null result.
                val languageType = bundle.getSerializable("language") as LanguageTypes

                val letters = bundle.getInt("configNumberOfLetters", 17)
                val allowSwaps = bundle.getBoolean("configAllowSwaps")

                return GameConfiguration(
                    defaultTimeout = timeout,
                    useDictionary = useDictionary,
                    isDemo = isDemo,
                    language = Language.from(languageType, languageOptions),
                    letters = letters,
                    allowSwaps = allowSwaps
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
