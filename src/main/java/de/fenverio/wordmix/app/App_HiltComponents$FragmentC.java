package de.fenverio.wordmix.app;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import de.fenverio.highscore.HighScoreFragment_GeneratedInjector;
import de.fenverio.ui.game.info.SuggestionInfoFragment_GeneratedInjector;
import de.fenverio.ui.game.info.WordInfoFragment_GeneratedInjector;
import de.fenverio.ui.results.ResultsOverviewFragment_GeneratedInjector;
import de.fenverio.ui.results.ResultsWordsFragment_GeneratedInjector;
import de.fenverio.wordmix.about.AboutFragment_GeneratedInjector;
import de.fenverio.wordmix.billing.BuyUpgradeFragment_GeneratedInjector;
import de.fenverio.wordmix.ranks.RankListPreferencesFragment_GeneratedInjector;
import de.fenverio.wordmix.settings.CustomWordsFragment_GeneratedInjector;
import de.fenverio.wordmix.settings.LanguageOptionsFragment_GeneratedInjector;
import de.fenverio.wordmix.settings.SettingsFragment_GeneratedInjector;
import de.fenverio.wordmix.startscreen.RateAppDialog_GeneratedInjector;
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog_GeneratedInjector;

/**
 * Fragment-scoped component, built through the activity component. Every fragment or dialog that
 * needs field injection must have its injector interface listed here; one left out cannot be
 * injected by this component. It also supplies the default view model factory for fragments, so
 * fragments can obtain injected view models.
 */
public abstract class App_HiltComponents$FragmentC implements FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent,
    HighScoreFragment_GeneratedInjector, SuggestionInfoFragment_GeneratedInjector,
    WordInfoFragment_GeneratedInjector, ResultsOverviewFragment_GeneratedInjector,
    ResultsWordsFragment_GeneratedInjector, AboutFragment_GeneratedInjector,
    BuyUpgradeFragment_GeneratedInjector, RankListPreferencesFragment_GeneratedInjector,
    CustomWordsFragment_GeneratedInjector, LanguageOptionsFragment_GeneratedInjector,
    SettingsFragment_GeneratedInjector, RateAppDialog_GeneratedInjector,
    WhatsNewDialog_GeneratedInjector {
}
