/*
 * Declares the component types of App's dependency graph as abstract nested classes: singleton,
 * activity-retained, activity, fragment, ViewModel and service. Each class only lists interfaces.
 * The injector interfaces a class implements decide which app classes that component can inject.
 * Its builder entry points decide which child components it can create. Following those entry
 * points, the singleton component reaches activity-retained and service components,
 * activity-retained reaches activity components, and activity reaches fragment components.
 */
package de.fenverio.wordmix.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import de.fenverio.highscore.HighScoreActivity_GeneratedInjector;
import de.fenverio.highscore.HighScoreFragment_GeneratedInjector;
import de.fenverio.ui.game.GameActivity_GeneratedInjector;
import de.fenverio.ui.game.info.SuggestionInfoFragment_GeneratedInjector;
import de.fenverio.ui.game.info.WordInfoFragment_GeneratedInjector;
import de.fenverio.ui.results.ResultsOverviewFragment_GeneratedInjector;
import de.fenverio.ui.results.ResultsTabActivity_GeneratedInjector;
import de.fenverio.ui.results.ResultsWordsFragment_GeneratedInjector;
import de.fenverio.wordmix.about.AboutFragment_GeneratedInjector;
import de.fenverio.wordmix.billing.BuyUpgradeFragment_GeneratedInjector;
import de.fenverio.wordmix.data.stats.RanksPostService_GeneratedInjector;
import de.fenverio.wordmix.possiblewords.PossibleWordsActivity_GeneratedInjector;
import de.fenverio.wordmix.ranks.RankListActivity_GeneratedInjector;
import de.fenverio.wordmix.ranks.RankListPreferencesActivity_GeneratedInjector;
import de.fenverio.wordmix.ranks.RankListPreferencesFragment_GeneratedInjector;
import de.fenverio.wordmix.rules.RulesActivity_GeneratedInjector;
import de.fenverio.wordmix.settings.CustomWordsFragment_GeneratedInjector;
import de.fenverio.wordmix.settings.LanguageOptionsActivity_GeneratedInjector;
import de.fenverio.wordmix.settings.LanguageOptionsFragment_GeneratedInjector;
import de.fenverio.wordmix.settings.SettingsActivity_GeneratedInjector;
import de.fenverio.wordmix.settings.SettingsFragment_GeneratedInjector;
import de.fenverio.wordmix.startscreen.RateAppDialog_GeneratedInjector;
import de.fenverio.wordmix.startscreen.StartScreenActivity_GeneratedInjector;
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog_GeneratedInjector;
import de.fenverio.wordmix.wordlist.WordListActivity_GeneratedInjector;

/**
 * Hilt's components of App, nested in one class as hilt-android 2.47's processor writes them.
 */
public final class App_HiltComponents {
  /**
   * Private so that the class is only a namespace for the nested component types and is never
   * instantiated.
   */
  private App_HiltComponents() {
  }

  /**
   * Root component: App_GeneratedInjector lets it inject App, and its two builder entry points let
   * the managers create activity-retained and service components from it.
   */
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      GeneratedComponent {
  }

  /**
   * Parent of every activity component; its builder entry point lets ActivityComponentManager
   * create ActivityC, and the lifecycle entry point exposes the retained lifecycle.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
  }

  /**
   * Implements one injector per injected activity, eleven in all. Hilt_ResultsTabActivity casts
   * this component to ResultsTabActivity_GeneratedInjector, so dropping an activity's injector
   * here makes that activity's cast fail at runtime. The fragment builder entry point lets
   * fragments hosted by these activities get their child components.
   */
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent,
      HighScoreActivity_GeneratedInjector, GameActivity_GeneratedInjector,
      ResultsTabActivity_GeneratedInjector, PossibleWordsActivity_GeneratedInjector,
      RankListActivity_GeneratedInjector, RankListPreferencesActivity_GeneratedInjector,
      RulesActivity_GeneratedInjector, LanguageOptionsActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector, StartScreenActivity_GeneratedInjector,
      WordListActivity_GeneratedInjector {
  }

  /**
   * Injects thirteen fragment types, including the two dialogs RateAppDialog and WhatsNewDialog,
   * which are injected here as fragments; a fragment missing from this list cannot be cast to its
   * injector.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent,
      HighScoreFragment_GeneratedInjector, SuggestionInfoFragment_GeneratedInjector,
      WordInfoFragment_GeneratedInjector, ResultsOverviewFragment_GeneratedInjector,
      ResultsWordsFragment_GeneratedInjector, AboutFragment_GeneratedInjector,
      BuyUpgradeFragment_GeneratedInjector, RankListPreferencesFragment_GeneratedInjector,
      CustomWordsFragment_GeneratedInjector, LanguageOptionsFragment_GeneratedInjector,
      SettingsFragment_GeneratedInjector, RateAppDialog_GeneratedInjector,
      WhatsNewDialog_GeneratedInjector {
  }

  /**
   * Carries no injector interfaces; its entry point only supplies HiltViewModelFactory with the
   * ViewModel factories.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  }

  /**
   * Injects only RanksPostService; any other service would need its injector interface added here.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      RanksPostService_GeneratedInjector {
  }
}
