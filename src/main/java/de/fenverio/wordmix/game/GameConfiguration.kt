/*
 * Holds the settings a game round starts with, and moves them into and out of an Android Bundle or
 * builds them from the default shared preferences. toBundle writes fixed string keys that
 * fromBundle reads back, so a key renamed in one must be renamed in the other. fromPreferences
 * overrides timeout and letter count in demo mode and strips custom words when no dictionary is
 * used.
 */
package de.fenverio.wordmix.game

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType

class GameConfiguration(
    val defaultTimeout: Int,
    val useDictionary: Boolean,
    val isDemo: Boolean,
    val language: Language,
    val letters: Int,
    val allowSwaps: Boolean,
) {

    fun toBundle(): Bundle {
        return Bundle().also {
            it.putInt("timeout", defaultTimeout)
            it.putSerializable("language", language.type)
            // Options are packed into one long through asLongValue and rebuilt from it by
            // LanguageOptions(Long) in fromBundle.
            it.putLong("languageOptions", language.options.asLongValue)
            it.putBoolean("useDictionary", useDictionary)
            it.putBoolean("demo", isDemo)
            it.putInt("configNumberOfLetters", letters)
            it.putBoolean("configAllowSwaps", allowSwaps)
        }
    }

    companion object {
        /**
         * Any exception while reading is printed and turned into a null result, for example when
         * no "language" entry exists and the cast of the null serializable to LanguageType throws.
         */
        fun fromBundle(bundle: Bundle): GameConfiguration? {
            try {
                val timeout = bundle.getInt("timeout")
                val useDictionary = bundle.getBoolean("useDictionary")
                val isDemo = bundle.getBoolean("demo", false)
                val languageOptions = LanguageOptions(bundle.getLong("languageOptions"))
                val languageType = bundle.getSerializable("language") as LanguageType
                // A missing letter count falls back to 17, the same default fromPreferences uses;
                // a missing timeout reads as 0.
                val letters = bundle.getInt("configNumberOfLetters", 17)
                val allowSwaps = bundle.getBoolean("configAllowSwaps")

                return GameConfiguration(
                    timeout,
                    useDictionary,
                    isDemo,
                    Language.from(languageType, languageOptions),
                    letters,
                    allowSwaps
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        fun fromPreferences(context: Context, isDemo: Boolean): GameConfiguration {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val def = 150
            // The timeout preference is stored as a string and parsed here; only a null string
            // falls back to 150.
            val timeout = defaultSharedPreferences.getString("timeout", "$def")?.toInt() ?: def
            val useDictionary = defaultSharedPreferences.getBoolean("use_dictionary", true)
            val languageType = LanguageType.fromPreferences(context)
            val language = Language.from(languageType, LanguageOptions(defaultSharedPreferences))

            // if there's no static dictionary, we deactivate custom words
            if (!useDictionary || isDemo) {
                // This changes the options object held by the language just built, so the change
                // is carried in the returned configuration.
                language.options.remove(LanguageOption.ALLOW_CUSTOM_WORDS)
            }
            val letters = defaultSharedPreferences.getInt("letters", 17)
            val allowSwaps = defaultSharedPreferences.getBoolean("allow_reroll", false)

            // Demo mode forces a 90 timeout and 9 letters whatever the preferences say.
            return GameConfiguration(
                if (isDemo) 90 else timeout,
                useDictionary,
                isDemo,
                language,
                if (isDemo) 9 else letters,
                allowSwaps
            )
        }
    }
}
