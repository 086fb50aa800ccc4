/*
 * Builds the intents and dialog fragments used to move between the app's screens, so callers go
 * through the Navigation interface instead of naming activities. Intents are created against the
 * Application context and carry their inputs as extras under string keys that the target
 * activities must read back. Dialog fragments are returned unshown, so the caller decides where to
 * show them.
 */
package de.fenverio.wordmix.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import de.fenverio.wordmix.about.AboutFragment
import de.fenverio.wordmix.base.navigation.Navigation
import de.fenverio.wordmix.billing.BuyUpgradeFragment
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.asLongValue
import de.fenverio.wordmix.language.showSelectDialog
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.possiblewords.PossibleWordsActivity
import de.fenverio.wordmix.ranks.RankListActivity
import de.fenverio.wordmix.rules.RulesActivity
import de.fenverio.wordmix.settings.LanguageOptionsActivity
import de.fenverio.wordmix.settings.SettingsActivity
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog
import de.fenverio.wordmix.wordlist.WordListActivity

class NavigationImpl(
    private val context: Application
) : Navigation {
    override fun possibleWordsIntent(letters: LetterPool, language: Language): Intent {
        val l = LetterPool(letters)
        return Intent(context, PossibleWordsActivity::class.java).apply {
            putExtra("letters", l as android.os.Parcelable)
            putExtra("language", language.type)
            // Language options travel as one Long from asLongValue, so the receiver must decode
            // that same encoding.
            putExtra("languageOptions", language.options.asLongValue)
        }
    }

    override fun settingsIntent(): Intent {
        return Intent(context, SettingsActivity::class.java)
    }

    override fun wordListIntent(languageType: LanguageType, words: Array<String>?): Intent {
        return Intent(context, WordListActivity::class.java).apply {
            putExtra("language", languageType)
            putExtra("words", words)
        }
    }

    override fun rankListIntent(): Intent {
        return Intent(context, RankListActivity::class.java)
    }

    override fun rulesIntent(): Intent {
        return Intent(context, RulesActivity::class.java)
    }

    override fun buyNowFragment(allowDemo: Boolean): DialogFragment {
        return BuyUpgradeFragment().apply {
            arguments = Bundle().apply {
                // The demo flag reaches BuyUpgradeFragment through its arguments bundle, which
                // survives fragment recreation.
                putBoolean("demo", allowDemo)
            }
        }
    }

    override fun languageOptionsIntent(type: LanguageType): Intent? {
        // Returns null when none of the type's available options is in LanguageOptionsActivity's
        // supported set. Otherwise it returns an intent that carries no language type.
        val common = type.availableOptions.intersect(LanguageOptionsActivity.supportedOptions)
        return if (common.isEmpty()) null
        else Intent(context, LanguageOptionsActivity::class.java)
    }

    override fun showLanguageSelectDialog(
        context: Context,
        prefs: AppPreferences,
        block: (LanguageTypes) -> Unit
    ) {
        // Uses the caller's Context, not the Application, because showing a dialog needs an
        // activity context.
        Language.Companion.showSelectDialog(context, prefs, block)
    }

    override fun aboutFragment(): DialogFragment {
        return AboutFragment()
    }

    override fun whatsNewFragment(): DialogFragment {
        return WhatsNewDialog()
    }
}
