package de.fenverio.wordmix.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import de.fenverio.highscore.HighScoreActivity_GeneratedInjector;
import de.fenverio.ui.game.GameActivity_GeneratedInjector;
import de.fenverio.ui.results.ResultsTabActivity_GeneratedInjector;
import de.fenverio.wordmix.possiblewords.PossibleWordsActivity_GeneratedInjector;
import de.fenverio.wordmix.ranks.RankListActivity_GeneratedInjector;
import de.fenverio.wordmix.ranks.RankListPreferencesActivity_GeneratedInjector;
import de.fenverio.wordmix.rules.RulesActivity_GeneratedInjector;
import de.fenverio.wordmix.settings.LanguageOptionsActivity_GeneratedInjector;
import de.fenverio.wordmix.settings.SettingsActivity_GeneratedInjector;
import de.fenverio.wordmix.startscreen.StartScreenActivity_GeneratedInjector;
import de.fenverio.wordmix.wordlist.WordListActivity_GeneratedInjector;

/**
 * Activity-scoped component. An activity gets field injection only if its injector interface is
 * listed here, so a new injected activity must be added to this list. It also exposes the default
 * view model factory and the builder for fragment components, which makes every fragment component
 * a child of an activity component.
 */
public abstract class App_HiltComponents$ActivityC implements ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent,
    HighScoreActivity_GeneratedInjector, GameActivity_GeneratedInjector,
    ResultsTabActivity_GeneratedInjector, PossibleWordsActivity_GeneratedInjector,
    RankListActivity_GeneratedInjector, RankListPreferencesActivity_GeneratedInjector,
    RulesActivity_GeneratedInjector, LanguageOptionsActivity_GeneratedInjector,
    SettingsActivity_GeneratedInjector, StartScreenActivity_GeneratedInjector,
    WordListActivity_GeneratedInjector {
}
