/*
 * Declares, as one interface, the screens and dialogs the app can open, so callers get Intents and
 * DialogFragments from an implementation without naming target classes.
 */
package de.fenverio.wordmix.base.navigation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.model.LetterPool

interface Navigation {
    /**
     * The chosen LanguageTypes value is handed to block instead of being returned.
     */
    fun showLanguageSelectDialog(context: Context, prefs: AppPreferences, block: (LanguageTypes) -> Unit)
    /**
     * The result is nullable, so callers must check it before starting the Intent.
     */
    fun languageOptionsIntent(type: LanguageType): Intent?
    fun possibleWordsIntent(letters: LetterPool, language: Language): Intent
    /**
     * rulesIntent and settingsIntent may return null, so callers must check before starting them.
     */
    fun wordListIntent(languageType: LanguageType, words: Array<String>?): Intent
    fun rulesIntent(): Intent?
    fun settingsIntent(): Intent?

    fun rankListIntent(): Intent

    /**
     * allowDemo is passed through to whichever dialog the implementation builds.
     */
    fun buyNowFragment(allowDemo: Boolean): DialogFragment
    fun aboutFragment(): DialogFragment
    fun whatsNewFragment(): DialogFragment
}
