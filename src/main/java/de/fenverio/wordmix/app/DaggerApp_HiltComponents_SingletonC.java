/*
 * Builds and wires the app's object graph as a chain of nested components: one application-wide
 * singleton component, one activity-retained component per retained scope, and activity, fragment,
 * service and ViewModel components that each keep references to their parents. Lower components
 * reach shared objects through their singletonCImpl reference. Within the singleton only the
 * premium manager, the four databases and Moshi are cached; preferences, analytics, navigation,
 * managers and ViewModels are built again on each request, and DAOs are fetched again from their
 * modules. Each SwitchingProvider maps a fixed integer id to one binding, so the ids passed in
 * initialize and the switch cases must stay in step.
 */
package de.fenverio.wordmix.app;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.squareup.moshi.Moshi;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import de.fenverio.highscore.HighScoreActivity;
import de.fenverio.highscore.HighScoreActivity_MembersInjector;
import de.fenverio.highscore.HighScoreFragment;
import de.fenverio.highscore.HighScoreFragmentViewModel;
import de.fenverio.highscore.HighScoreFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.highscore.HighScoreFragment_MembersInjector;
import de.fenverio.ui.game.GameActivity;
import de.fenverio.ui.game.GameActivityViewModel;
import de.fenverio.ui.game.GameActivityViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.ui.game.GameActivity_MembersInjector;
import de.fenverio.ui.game.info.SuggestionInfoFragment;
import de.fenverio.ui.game.info.SuggestionInfoFragment_MembersInjector;
import de.fenverio.ui.game.info.WordInfoFragment;
import de.fenverio.ui.game.info.WordInfoFragment_MembersInjector;
import de.fenverio.ui.results.ResultsOverviewFragment;
import de.fenverio.ui.results.ResultsOverviewFragment_MembersInjector;
import de.fenverio.ui.results.ResultsTabActivity;
import de.fenverio.ui.results.ResultsTabActivity_MembersInjector;
import de.fenverio.ui.results.ResultsViewModel;
import de.fenverio.ui.results.ResultsViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.ui.results.ResultsWordsFragment;
import de.fenverio.ui.results.ResultsWordsFragment_MembersInjector;
import de.fenverio.wordmix.GoogleAppConfig;
import de.fenverio.wordmix.GoogleAppConfig_ProvideAppConfigFactory;
import de.fenverio.wordmix.about.AboutFragment;
import de.fenverio.wordmix.about.AboutFragment_MembersInjector;
import de.fenverio.wordmix.analytics.FirebaseAnalyticsWrapper;
import de.fenverio.wordmix.billing.BuyUpgradeFragment;
import de.fenverio.wordmix.billing.BuyUpgradeFragmentViewModel;
import de.fenverio.wordmix.billing.BuyUpgradeFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.wordmix.billing.BuyUpgradeFragment_MembersInjector;
import de.fenverio.wordmix.billing.PremiumManagerImpl;
import de.fenverio.wordmix.customdict.db.CustomDictionaryDB;
import de.fenverio.wordmix.customdict.db.CustomDictionaryDBModule;
import de.fenverio.wordmix.customdict.db.CustomDictionaryDBModule_ProvideCustomDictionaryDBFactory;
import de.fenverio.wordmix.customdict.db.CustomDictionaryDBModule_ProvideCustomWordDaoFactory;
import de.fenverio.wordmix.customdict.db.CustomWordDao;
import de.fenverio.wordmix.data.highscore.HighScoreDB;
import de.fenverio.wordmix.data.highscore.HighScoreDao;
import de.fenverio.wordmix.data.highscore.HighScoreModule;
import de.fenverio.wordmix.data.highscore.HighScoreModule_ProvideHighScoreDBFactory;
import de.fenverio.wordmix.data.highscore.HighScoreModule_ProvideHighScoreDaoFactory;
import de.fenverio.wordmix.data.legacy.LegacyMigration;
import de.fenverio.wordmix.data.preferences.AppPreferences;
import de.fenverio.wordmix.data.stats.RanksPostService;
import de.fenverio.wordmix.data.stats.RanksPostService_MembersInjector;
import de.fenverio.wordmix.data.stats.RanksSynchroniser;
import de.fenverio.wordmix.data.stats.StatsDB;
import de.fenverio.wordmix.data.stats.StatsDBModule;
import de.fenverio.wordmix.data.stats.StatsDBModule_ProvideStatsDBFactory;
import de.fenverio.wordmix.data.stats.StatsDBModule_ProvideStatsDaoFactory;
import de.fenverio.wordmix.data.stats.StatsDao;
import de.fenverio.wordmix.data.stats.StatsManager;
import de.fenverio.wordmix.data.stats.api.StatsApi;
import de.fenverio.wordmix.data.stats.api.StatsApiModule;
import de.fenverio.wordmix.data.stats.api.StatsApiModule_ProvideMoshiFactory;
import de.fenverio.wordmix.data.stats.api.StatsApiModule_ProvideStatsApiFactory;
import de.fenverio.wordmix.data.words.WordsDB;
import de.fenverio.wordmix.data.words.WordsDBModule;
import de.fenverio.wordmix.data.words.WordsDBModule_ProvideWordsDBFactory;
import de.fenverio.wordmix.data.words.WordsDBModule_ProvideWordsDaoFactory;
import de.fenverio.wordmix.data.words.WordsDao;
import de.fenverio.wordmix.possiblewords.PossibleWordsActivity;
import de.fenverio.wordmix.possiblewords.PossibleWordsViewModel;
import de.fenverio.wordmix.possiblewords.PossibleWordsViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.wordmix.ranks.RankListActivity;
import de.fenverio.wordmix.ranks.RankListActivityViewModel;
import de.fenverio.wordmix.ranks.RankListActivityViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.wordmix.ranks.RankListActivity_MembersInjector;
import de.fenverio.wordmix.ranks.RankListPreferencesActivity;
import de.fenverio.wordmix.ranks.RankListPreferencesFragment;
import de.fenverio.wordmix.ranks.RankListPreferencesFragment_MembersInjector;
import de.fenverio.wordmix.ranks.RanksManager;
import de.fenverio.wordmix.rules.RulesActivity;
import de.fenverio.wordmix.rules.RulesActivity_MembersInjector;
import de.fenverio.wordmix.settings.CustomWordsFragment;
import de.fenverio.wordmix.settings.CustomWordsFragmentViewModel;
import de.fenverio.wordmix.settings.CustomWordsFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.wordmix.settings.LanguageOptionsActivity;
import de.fenverio.wordmix.settings.LanguageOptionsActivity_MembersInjector;
import de.fenverio.wordmix.settings.LanguageOptionsFragment;
import de.fenverio.wordmix.settings.LanguageOptionsFragment_MembersInjector;
import de.fenverio.wordmix.settings.SettingsActivity;
import de.fenverio.wordmix.settings.SettingsFragment;
import de.fenverio.wordmix.settings.SettingsFragment_MembersInjector;
import de.fenverio.wordmix.startscreen.RateAppDialog;
import de.fenverio.wordmix.startscreen.RateAppDialog_MembersInjector;
import de.fenverio.wordmix.startscreen.StartScreenActivity;
import de.fenverio.wordmix.startscreen.StartScreenActivity_MembersInjector;
import de.fenverio.wordmix.startscreen.StartScreenViewModel;
import de.fenverio.wordmix.startscreen.StartScreenViewModel_HiltModules_KeyModule_ProvideFactory;
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog;
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog_MembersInjector;
import de.fenverio.wordmix.startscreen.upgrade.UpgradeManager;
import de.fenverio.wordmix.wordlist.WordListActivity;
import de.fenverio.wordmix.wordlist.WordListActivity_MembersInjector;
import de.fenverio.wordmix.wordlist.WordListViewModel;
import de.fenverio.wordmix.wordlist.WordListViewModel_HiltModules_KeyModule_ProvideFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Entry point for building the application-wide component; everything else is reached through the
 * objects this class returns.
 */
public final class DaggerApp_HiltComponents_SingletonC {
  /**
   * Returns a fresh Builder on each call, so separate calls produce independent graphs with their
   * own cached databases and premium manager.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules needed to build the singleton component; only the application context
   * module can be supplied from outside, the others are created with their no-argument
   * constructors in build.
   */
  public static final class Builder {
    /**
     * Must be set through applicationContextModule before build, otherwise build fails; every
     * application and context lookup in the graph goes through this module.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * Never assigned outside build, so it always ends up as a default instance; the same holds for
     * the five module fields below.
     */
    private CustomDictionaryDBModule customDictionaryDBModule;

    private GoogleAppConfig googleAppConfig;

    private HighScoreModule highScoreModule;

    private StatsApiModule statsApiModule;

    private StatsDBModule statsDBModule;

    private WordsDBModule wordsDBModule;

    /**
     * Private so that instances come only from DaggerApp_HiltComponents_SingletonC.builder().
     */
    private Builder() {
    }

    /**
     * Rejects null right away through Preconditions.checkNotNull, which throws
     * NullPointerException, so a missing module shows up at the call site rather than later inside
     * build.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Validates the one required module, fills every other module with a default instance, and
     * hands all seven to the singleton implementation; calling it twice on the same Builder gives
     * two components sharing the same module objects.
     */
    public App_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule when applicationContextModule
      // was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Each null check below only creates a default module when none is present; since no setter
      // exists for these, the branch is always taken on the first build.
      if (customDictionaryDBModule == null) {
        this.customDictionaryDBModule = new CustomDictionaryDBModule();
      }
      if (googleAppConfig == null) {
        this.googleAppConfig = new GoogleAppConfig();
      }
      if (highScoreModule == null) {
        this.highScoreModule = new HighScoreModule();
      }
      if (statsApiModule == null) {
        this.statsApiModule = new StatsApiModule();
      }
      if (statsDBModule == null) {
        this.statsDBModule = new StatsDBModule();
      }
      if (wordsDBModule == null) {
        this.wordsDBModule = new WordsDBModule();
      }
      // The constructor parameter order differs from the field order inside SingletonCImpl, so
      // arguments must be matched by name and type when editing this call.
      return new SingletonCImpl(applicationContextModule, customDictionaryDBModule, googleAppConfig, highScoreModule, statsApiModule, statsDBModule, wordsDBModule);
    }
  }

  /**
   * Holds the application-scoped state: the modules, the cached providers for the premium manager,
   * the databases and Moshi, and helper methods that build the unscoped objects other components
   * ask for.
   */
  private static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final CustomDictionaryDBModule customDictionaryDBModule;

    private final HighScoreModule highScoreModule;

    private final StatsDBModule statsDBModule;

    private final StatsApiModule statsApiModule;

    private final WordsDBModule wordsDBModule;

    private final GoogleAppConfig googleAppConfig;

    /**
     * Self-reference passed into providers and child builders so they can call back into this
     * component's helper methods and read its module fields.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Wrapped in DoubleCheck during initialize, so every consumer in every child component
     * receives the same PremiumManagerImpl instance.
     */
    private Provider<PremiumManagerImpl> premiumManagerImplProvider;

    /**
     * This field and the three database providers below are DoubleCheck-wrapped, so each database
     * is opened once and then reused by every DAO lookup.
     */
    private Provider<HighScoreDB> provideHighScoreDBProvider;

    private Provider<WordsDB> provideWordsDBProvider;

    private Provider<StatsDB> provideStatsDBProvider;

    private Provider<CustomDictionaryDB> provideCustomDictionaryDBProvider;

    /**
     * Wrapped in SingleCheck rather than DoubleCheck, so the Moshi value is cached but concurrent
     * first calls may each build one before a single result is kept.
     */
    private Provider<Moshi> provideMoshiProvider;

    /**
     * Stores every module before initialize runs; the switching providers read these fields lazily
     * when get is first called, so they must already be assigned by then.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        CustomDictionaryDBModule customDictionaryDBModuleParam,
        GoogleAppConfig googleAppConfigParam, HighScoreModule highScoreModuleParam,
        StatsApiModule statsApiModuleParam, StatsDBModule statsDBModuleParam,
        WordsDBModule wordsDBModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.customDictionaryDBModule = customDictionaryDBModuleParam;
      this.highScoreModule = highScoreModuleParam;
      this.statsDBModule = statsDBModuleParam;
      this.statsApiModule = statsApiModuleParam;
      this.wordsDBModule = wordsDBModuleParam;
      this.googleAppConfig = googleAppConfigParam;
      // Creates the cached providers after the module fields are stored; no provider is invoked
      // here, so nothing is built until the first get.
      initialize(applicationContextModuleParam, customDictionaryDBModuleParam, googleAppConfigParam, highScoreModuleParam, statsApiModuleParam, statsDBModuleParam, wordsDBModuleParam);

    }

    /**
     * Builds a new FirebaseAnalyticsWrapper on every call from the application object; callers
     * that invoke it twice receive two separate instances.
     */
    private FirebaseAnalyticsWrapper firebaseAnalyticsWrapper() {
      return new FirebaseAnalyticsWrapper(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Unscoped: each call returns a new AppPreferences over the same Application, so any state
     * kept in fields of one instance is not seen by another.
     */
    private AppPreferences appPreferences() {
      return new AppPreferences(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Also unscoped; each injection site gets its own NavigationImpl built from the Application.
     */
    private NavigationImpl navigationImpl() {
      return new NavigationImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Asks the high-score module for a DAO on every call, passing the cached database; the
     * database provider's get opens the database on first use.
     */
    private HighScoreDao highScoreDao() {
      return HighScoreModule_ProvideHighScoreDaoFactory.provideHighScoreDao(highScoreModule, provideHighScoreDBProvider.get());
    }

    /**
     * Same pattern as highScoreDao: a DAO lookup per call, backed by the one cached WordsDB.
     */
    private WordsDao wordsDao() {
      return WordsDBModule_ProvideWordsDaoFactory.provideWordsDao(wordsDBModule, provideWordsDBProvider.get());
    }

    /**
     * Backed by the cached StatsDB; used by the rank managers and synchroniser in the child
     * components.
     */
    private StatsDao statsDao() {
      return StatsDBModule_ProvideStatsDaoFactory.provideStatsDao(statsDBModule, provideStatsDBProvider.get());
    }

    /**
     * Backed by the cached CustomDictionaryDB; the custom words ViewModel, the game ViewModel and
     * the legacy migration all reach it through here.
     */
    private CustomWordDao customWordDao() {
      return CustomDictionaryDBModule_ProvideCustomWordDaoFactory.provideCustomWordDao(customDictionaryDBModule, provideCustomDictionaryDBProvider.get());
    }

    /**
     * Builds a StatsApi on every call using the cached Moshi instance, so only the JSON adapter
     * setup is shared between callers.
     */
    private StatsApi statsApi() {
      return StatsApiModule_ProvideStatsApiFactory.provideStatsApi(statsApiModule, provideMoshiProvider.get());
    }

    /**
     * Binds ids 0 to 5 to the switching provider cases of the same number; changing an id here
     * without matching the switch makes get return the wrong type or throw AssertionError.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final CustomDictionaryDBModule customDictionaryDBModuleParam,
        final GoogleAppConfig googleAppConfigParam, final HighScoreModule highScoreModuleParam,
        final StatsApiModule statsApiModuleParam, final StatsDBModule statsDBModuleParam,
        final WordsDBModule wordsDBModuleParam) {
      // DoubleCheck caches the first result under a lock, so PremiumManagerImpl's constructor runs
      // at most once for this component.
      this.premiumManagerImplProvider = DoubleCheck.provider(new SwitchingProvider<PremiumManagerImpl>(singletonCImpl, 0));
      this.provideHighScoreDBProvider = DoubleCheck.provider(new SwitchingProvider<HighScoreDB>(singletonCImpl, 1));
      this.provideWordsDBProvider = DoubleCheck.provider(new SwitchingProvider<WordsDB>(singletonCImpl, 2));
      this.provideStatsDBProvider = DoubleCheck.provider(new SwitchingProvider<StatsDB>(singletonCImpl, 3));
      this.provideCustomDictionaryDBProvider = DoubleCheck.provider(new SwitchingProvider<CustomDictionaryDB>(singletonCImpl, 4));
      // Moshi creation depends only on statsApiModule, so a rare duplicate build under contention
      // has no side effects on the rest of the graph.
      this.provideMoshiProvider = SingleCheck.provider(new SwitchingProvider<Moshi>(singletonCImpl, 5));
    }

    /**
     * App receives no injected members; the method exists to satisfy the component's contract.
     */
    @Override
    public void injectApp(App app) {
    }

    /**
     * Each call creates a new retained component, which in turn has its own cached
     * ActivityRetainedLifecycle.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Returns a builder that still needs a Service before build succeeds.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Returns an empty set, so no entries are ever contributed through this method.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * One class stands in for six providers: the id chosen at construction decides which object
     * get builds, avoiding a separate provider class per binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Range 0 to 5, fixed by initialize; any other value reaches the default branch.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * The unchecked casts are sound only because each id is paired in initialize with the
       * provider whose type parameter matches the case, for example id 3 with
       * SwitchingProvider<StatsDB>.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Called through the DoubleCheck or SingleCheck wrappers, so in normal use each case runs
        // once per component; a raw get would build a new object every time.
        switch (id) {
          case 0: // PremiumManagerImpl
          // Uses the plain Context from the module rather than the Application, and takes a new
          // AppPreferences; because the result is cached, that AppPreferences lives as long as the
          // premium manager.
          return (T) new PremiumManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.appPreferences());

          case 1: // HighScoreDB
          return (T) HighScoreModule_ProvideHighScoreDBFactory.provideHighScoreDB(singletonCImpl.highScoreModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 2: // WordsDB
          return (T) WordsDBModule_ProvideWordsDBFactory.provideWordsDB(singletonCImpl.wordsDBModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 3: // StatsDB
          return (T) StatsDBModule_ProvideStatsDBFactory.provideStatsDB(singletonCImpl.statsDBModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 4: // CustomDictionaryDB
          return (T) CustomDictionaryDBModule_ProvideCustomDictionaryDBFactory.provideCustomDictionaryDB(singletonCImpl.customDictionaryDBModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 5: // com.squareup.moshi.Moshi
          return (T) StatsApiModule_ProvideMoshiFactory.provideMoshi(singletonCImpl.statsApiModule);

          // Throws AssertionError carrying the bad id, which can only happen if initialize passes
          // an id with no case.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Creates retained components; it needs no seed data, so build always succeeds.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Each build returns a distinct ActivityRetainedCImpl sharing the same singleton parent.
     */
    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Gathers the Service being injected before creating its component.
   */
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Stays null until service is called; build refuses to proceed in that state.
     */
    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Null is rejected immediately with NullPointerException.
     */
    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    /**
     * Fails with IllegalStateException if service was never supplied, then creates a component
     * tied to the singleton.
     */
    @Override
    public App_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Scope that outlives individual activity instances; it caches one ActivityRetainedLifecycle and
   * creates activity builders bound to itself.
   */
  private static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * DoubleCheck-wrapped in initialize, so getActivityRetainedLifecycle returns the same object
     * for the life of this component.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * Runs initialize after storing the parent so the provider can be built with both references.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Id 0 is the only case in this scope's switching provider.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Delegates to the cached provider; the first call creates the lifecycle object, later calls
     * return it.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch pattern as the singleton's provider, with access to both the singleton and
     * this retained component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      /**
       * Only id 0 is handled; any other id throws AssertionError.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The lifecycle object comes from a static factory with no inputs; caching in
          // DoubleCheck is what makes it one per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the per-ViewModel inputs; both savedStateHandle and viewModelLifecycle must be given
   * before build.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The SavedStateHandle passed here is handed on to ViewModelCImpl and from there to
     * ResultsViewModel.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Null throws NullPointerException here rather than at build time.
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Both required inputs are checked in the order they are declared; a missing SavedStateHandle
     * is reported before a missing lifecycle.
     */
    @Override
    public App_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Collects the Activity to be injected before creating its component; the parent references are
   * fixed when the retained component creates this builder.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Throws IllegalStateException if activity was never called, otherwise creates a component
     * linked to this builder's singleton and retained parents.
     */
    @Override
    public App_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds fragment components linked to the singleton, retained and activity components, so
   * fragments can reuse the activity's helper methods such as ranksManager.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Requires a Fragment to have been set; fails with IllegalStateException otherwise.
     */
    @Override
    public App_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * One instance per ViewModel creation request; it exposes a map from class name to provider that
   * the ViewModel factory uses to pick what to construct.
   */
  private static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    /**
     * Kept as a field because ResultsViewModel reads it from the switching provider after
     * construction.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * The nine providers below are not wrapped in DoubleCheck, so every get constructs a new
     * ViewModel; retention across configuration changes has to come from the caller that stores
     * it.
     */
    private Provider<BuyUpgradeFragmentViewModel> buyUpgradeFragmentViewModelProvider;

    private Provider<CustomWordsFragmentViewModel> customWordsFragmentViewModelProvider;

    private Provider<GameActivityViewModel> gameActivityViewModelProvider;

    private Provider<HighScoreFragmentViewModel> highScoreFragmentViewModelProvider;

    private Provider<PossibleWordsViewModel> possibleWordsViewModelProvider;

    private Provider<RankListActivityViewModel> rankListActivityViewModelProvider;

    private Provider<ResultsViewModel> resultsViewModelProvider;

    private Provider<StartScreenViewModel> startScreenViewModelProvider;

    private Provider<WordListViewModel> wordListViewModelProvider;

    /**
     * Stores parents and the handle before initialize, which creates the switching providers that
     * will read them.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Builds a new StatsManager per call, combining two DAOs, fresh preferences and the shared
     * premium manager.
     */
    private StatsManager statsManager() {
      return new StatsManager(singletonCImpl.highScoreDao(), singletonCImpl.wordsDao(), singletonCImpl.appPreferences(), singletonCImpl.premiumManagerImplProvider.get());
    }

    /**
     * Creates its own StatsManager through statsManager, so a RanksManager never shares a
     * StatsManager with another caller.
     */
    private RanksManager ranksManager() {
      return new RanksManager(statsManager(), singletonCImpl.statsDao());
    }

    /**
     * Also creates its own StatsManager; in RankListActivityViewModel this means the rank manager
     * and the synchroniser hold two different StatsManager objects.
     */
    private RanksSynchroniser ranksSynchroniser() {
      return new RanksSynchroniser(singletonCImpl.statsDao(), singletonCImpl.statsApi(), statsManager());
    }

    /**
     * Collects the application plus three DAOs so the migration can read from the high-score,
     * words and custom dictionary stores.
     */
    private LegacyMigration legacyMigration() {
      return new LegacyMigration(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.highScoreDao(), singletonCImpl.wordsDao(), singletonCImpl.customWordDao());
    }

    /**
     * A new LegacyMigration is built each time, so each UpgradeManager owns its migration helper.
     */
    private UpgradeManager upgradeManager() {
      return new UpgradeManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), legacyMigration());
    }

    /**
     * Assigns ids 0 to 8 in the same order as the switch cases; the viewModelLifecycle parameter
     * is not passed on to any provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The diamond operator lets the field's declared type fix T, which is what keeps the
      // unchecked cast in get correct for id 0.
      this.buyUpgradeFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.customWordsFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.gameActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.highScoreFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.possibleWordsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.rankListActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.resultsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.startScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.wordListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
    }

    /**
     * Builds a new map on each call, sized for exactly nine entries.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are fully qualified class names and must match the strings in
      // ActivityCImpl.getViewModelKeys, or a ViewModel found in the key set would have no provider
      // here; the raw Provider casts are needed because Provider of a subclass is not a
      // Provider<ViewModel>.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(9).put("de.fenverio.wordmix.billing.BuyUpgradeFragmentViewModel", ((Provider) buyUpgradeFragmentViewModelProvider)).put("de.fenverio.wordmix.settings.CustomWordsFragmentViewModel", ((Provider) customWordsFragmentViewModelProvider)).put("de.fenverio.ui.game.GameActivityViewModel", ((Provider) gameActivityViewModelProvider)).put("de.fenverio.highscore.HighScoreFragmentViewModel", ((Provider) highScoreFragmentViewModelProvider)).put("de.fenverio.wordmix.possiblewords.PossibleWordsViewModel", ((Provider) possibleWordsViewModelProvider)).put("de.fenverio.wordmix.ranks.RankListActivityViewModel", ((Provider) rankListActivityViewModelProvider)).put("de.fenverio.ui.results.ResultsViewModel", ((Provider) resultsViewModelProvider)).put("de.fenverio.wordmix.startscreen.StartScreenViewModel", ((Provider) startScreenViewModelProvider)).put("de.fenverio.wordmix.wordlist.WordListViewModel", ((Provider) wordListViewModelProvider)).build();
    }

    /**
     * Same id-switch pattern as the other scopes, with access to this ViewModel component so cases
     * can use its helper methods and SavedStateHandle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Unchecked casts rely on initialize pairing each id with a field of the matching ViewModel
       * type.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds its dependencies at call time, so a ViewModel receives fresh unscoped
        // helpers but the shared premium manager and databases.
        switch (id) {
          case 0: // BuyUpgradeFragmentViewModel
          // Receives the application, the app configuration and the cached premium manager.
          return (T) new BuyUpgradeFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig), singletonCImpl.premiumManagerImplProvider.get());

          case 1: // CustomWordsFragmentViewModel
          return (T) new CustomWordsFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.customWordDao(), singletonCImpl.firebaseAnalyticsWrapper(), singletonCImpl.appPreferences());

          case 2: // GameActivityViewModel
          // Takes the widest set of dependencies: three DAOs, analytics, premium manager and
          // preferences alongside the application.
          return (T) new GameActivityViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.highScoreDao(), singletonCImpl.wordsDao(), singletonCImpl.firebaseAnalyticsWrapper(), singletonCImpl.customWordDao(), singletonCImpl.premiumManagerImplProvider.get(), singletonCImpl.appPreferences());

          case 3: // HighScoreFragmentViewModel
          return (T) new HighScoreFragmentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.highScoreDao());

          case 4: // PossibleWordsViewModel
          return (T) new PossibleWordsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.customWordDao());

          case 5: // RankListActivityViewModel
          // The only ViewModel here built without the Application; ranksManager and
          // ranksSynchroniser each construct a separate StatsManager.
          return (T) new RankListActivityViewModel(viewModelCImpl.ranksManager(), viewModelCImpl.ranksSynchroniser(), singletonCImpl.firebaseAnalyticsWrapper(), singletonCImpl.appPreferences());

          case 6: // ResultsViewModel
          // Gets the same SavedStateHandle the builder received, so values saved for the results
          // screen survive process recreation through it.
          return (T) new ResultsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.highScoreDao(), viewModelCImpl.ranksManager(), viewModelCImpl.savedStateHandle);

          case 7: // StartScreenViewModel
          // upgradeManager builds a new LegacyMigration for this ViewModel, wired with the
          // high-score, words and custom-word DAOs.
          return (T) new StartScreenViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.upgradeManager(), singletonCImpl.premiumManagerImplProvider.get(), singletonCImpl.appPreferences());

          case 8: // WordListViewModel
          return (T) new WordListViewModel(singletonCImpl.wordsDao());

          // Reached only for ids outside 0 to 8.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component: injects fields into the activities that declare them, builds fragment
   * components, and provides the ViewModel factory used by both activities and their fragments.
   */
  private static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    /**
     * The Activity argument is not kept; injection receives the instance directly through the
     * inject methods.
     */
    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Same construction as ViewModelCImpl.statsManager, producing a new object per call for
     * activities and fragments.
     */
    private StatsManager statsManager() {
      return new StatsManager(singletonCImpl.highScoreDao(), singletonCImpl.wordsDao(), singletonCImpl.appPreferences(), singletonCImpl.premiumManagerImplProvider.get());
    }

    /**
     * Used both by ResultsTabActivity and by the results fragments through activityCImpl, each
     * call giving a separate RanksManager.
     */
    private RanksManager ranksManager() {
      return new RanksManager(statsManager(), singletonCImpl.statsDao());
    }

    /**
     * Fragment components delegate here, so activities and fragments obtain ViewModels through the
     * same key set and the same retained parent.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Creates a new ViewModelCBuilder each time; the factory later supplies it with a
      // SavedStateHandle and lifecycle for each ViewModel it creates.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Lists the ViewModel keys this activity scope may create; each key comes from that
     * ViewModel's key module and must match a map entry in ViewModelCImpl.getHiltViewModelMap.
     */
    public Set<String> getViewModelKeys() {
      // SetBuilder is sized for nine entries, the same count as the map built in ViewModelCImpl.
      return SetBuilder.<String>newSetBuilder(9).add(BuyUpgradeFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(CustomWordsFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(GameActivityViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(HighScoreFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(PossibleWordsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(RankListActivityViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ResultsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(StartScreenViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(WordListViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build();
    }

    /**
     * Passes this activity component down so fragment injection can reuse its statsManager and
     * ranksManager helpers.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * This activity and the next two receive no injected members, so their inject methods have
     * empty bodies.
     */
    @Override
    public void injectPossibleWordsActivity(PossibleWordsActivity possibleWordsActivity) {
    }

    @Override
    public void injectRankListPreferencesActivity(RankListPreferencesActivity rankListPreferencesActivity) {
    }

    @Override
    public void injectSettingsActivity(SettingsActivity settingsActivity) {
    }

    /**
     * The public inject methods forward to private helpers that set each member in turn.
     */
    @Override
    public void injectHighScoreActivity(HighScoreActivity highScoreActivity) {
      injectHighScoreActivity2(highScoreActivity);
    }

    @Override
    public void injectGameActivity(GameActivity gameActivity) {
      injectGameActivity2(gameActivity);
    }

    @Override
    public void injectResultsTabActivity(ResultsTabActivity resultsTabActivity) {
      injectResultsTabActivity2(resultsTabActivity);
    }

    @Override
    public void injectRankListActivity(RankListActivity rankListActivity) {
      injectRankListActivity2(rankListActivity);
    }

    @Override
    public void injectRulesActivity(RulesActivity rulesActivity) {
      injectRulesActivity2(rulesActivity);
    }

    @Override
    public void injectLanguageOptionsActivity(LanguageOptionsActivity languageOptionsActivity) {
      injectLanguageOptionsActivity2(languageOptionsActivity);
    }

    @Override
    public void injectStartScreenActivity(StartScreenActivity startScreenActivity) {
      injectStartScreenActivity2(startScreenActivity);
    }

    @Override
    public void injectWordListActivity(WordListActivity wordListActivity) {
      injectWordListActivity2(wordListActivity);
    }

    /**
     * Sets the members through static injector methods; the returned instance is ignored by the
     * caller.
     */
    private HighScoreActivity injectHighScoreActivity2(HighScoreActivity instance) {
      HighScoreActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      return instance;
    }

    /**
     * Each injected helper is created at this moment, except the premium manager which is the
     * cached singleton.
     */
    private GameActivity injectGameActivity2(GameActivity instance) {
      GameActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      // Every screen calling premiumManagerImplProvider.get receives the same instance, so premium
      // state read here matches what other screens see.
      GameActivity_MembersInjector.injectPremiumManager(instance, singletonCImpl.premiumManagerImplProvider.get());
      GameActivity_MembersInjector.injectAppPreferences(instance, singletonCImpl.appPreferences());
      GameActivity_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      GameActivity_MembersInjector.injectNavigation(instance, singletonCImpl.navigationImpl());
      return instance;
    }

    private ResultsTabActivity injectResultsTabActivity2(ResultsTabActivity instance) {
      ResultsTabActivity_MembersInjector.injectDao(instance, singletonCImpl.highScoreDao());
      ResultsTabActivity_MembersInjector.injectRanksManager(instance, ranksManager());
      return instance;
    }

    private RankListActivity injectRankListActivity2(RankListActivity instance) {
      RankListActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      RankListActivity_MembersInjector.injectAppPreferences(instance, singletonCImpl.appPreferences());
      RankListActivity_MembersInjector.injectNavigation(instance, singletonCImpl.navigationImpl());
      return instance;
    }

    private RulesActivity injectRulesActivity2(RulesActivity instance) {
      RulesActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      return instance;
    }

    private LanguageOptionsActivity injectLanguageOptionsActivity2(
        LanguageOptionsActivity instance) {
      LanguageOptionsActivity_MembersInjector.injectPrefs(instance, singletonCImpl.appPreferences());
      return instance;
    }

    /**
     * Sets five members, in the order the injector methods are called.
     */
    private StartScreenActivity injectStartScreenActivity2(StartScreenActivity instance) {
      StartScreenActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      StartScreenActivity_MembersInjector.injectPremiumManager(instance, singletonCImpl.premiumManagerImplProvider.get());
      // appPreferences is called twice in this method, here and for injectPrefs, so the two
      // members receive separate AppPreferences objects.
      StartScreenActivity_MembersInjector.injectAppPreferences(instance, singletonCImpl.appPreferences());
      StartScreenActivity_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      StartScreenActivity_MembersInjector.injectPrefs(instance, singletonCImpl.appPreferences());
      return instance;
    }

    private WordListActivity injectWordListActivity2(WordListActivity instance) {
      WordListActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      return instance;
    }
  }

  /**
   * Per-fragment component: delegates ViewModel factory creation to its activity and injects
   * fields into the fragments and dialogs that declare them.
   */
  private static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    /**
     * The Fragment argument is not kept; injection works on the instance passed to each inject
     * method.
     */
    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Reusing the activity's factory means a fragment resolves ViewModels against the same key set
     * as its host activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * CustomWordsFragment receives no injected members.
     */
    @Override
    public void injectCustomWordsFragment(CustomWordsFragment customWordsFragment) {
    }

    @Override
    public void injectHighScoreFragment(HighScoreFragment highScoreFragment) {
      injectHighScoreFragment2(highScoreFragment);
    }

    @Override
    public void injectSuggestionInfoFragment(SuggestionInfoFragment suggestionInfoFragment) {
      injectSuggestionInfoFragment2(suggestionInfoFragment);
    }

    @Override
    public void injectWordInfoFragment(WordInfoFragment wordInfoFragment) {
      injectWordInfoFragment2(wordInfoFragment);
    }

    @Override
    public void injectResultsOverviewFragment(ResultsOverviewFragment resultsOverviewFragment) {
      injectResultsOverviewFragment2(resultsOverviewFragment);
    }

    @Override
    public void injectResultsWordsFragment(ResultsWordsFragment resultsWordsFragment) {
      injectResultsWordsFragment2(resultsWordsFragment);
    }

    @Override
    public void injectAboutFragment(AboutFragment aboutFragment) {
      injectAboutFragment2(aboutFragment);
    }

    @Override
    public void injectBuyUpgradeFragment(BuyUpgradeFragment buyUpgradeFragment) {
      injectBuyUpgradeFragment2(buyUpgradeFragment);
    }

    @Override
    public void injectRankListPreferencesFragment(RankListPreferencesFragment rankListPreferencesFragment) {
      injectRankListPreferencesFragment2(rankListPreferencesFragment);
    }

    @Override
    public void injectLanguageOptionsFragment(LanguageOptionsFragment languageOptionsFragment) {
      injectLanguageOptionsFragment2(languageOptionsFragment);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
      injectSettingsFragment2(settingsFragment);
    }

    @Override
    public void injectRateAppDialog(RateAppDialog rateAppDialog) {
      injectRateAppDialog2(rateAppDialog);
    }

    @Override
    public void injectWhatsNewDialog(WhatsNewDialog whatsNewDialog) {
      injectWhatsNewDialog2(whatsNewDialog);
    }

    /**
     * Each helper below sets members through static injector methods and returns the same
     * instance, which callers ignore.
     */
    private HighScoreFragment injectHighScoreFragment2(HighScoreFragment instance) {
      HighScoreFragment_MembersInjector.injectNavigation(instance, singletonCImpl.navigationImpl());
      return instance;
    }

    private SuggestionInfoFragment injectSuggestionInfoFragment2(SuggestionInfoFragment instance) {
      SuggestionInfoFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      SuggestionInfoFragment_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      return instance;
    }

    private WordInfoFragment injectWordInfoFragment2(WordInfoFragment instance) {
      WordInfoFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      WordInfoFragment_MembersInjector.injectWordsDao(instance, singletonCImpl.wordsDao());
      WordInfoFragment_MembersInjector.injectPremiumManager(instance, singletonCImpl.premiumManagerImplProvider.get());
      WordInfoFragment_MembersInjector.injectPrefs(instance, singletonCImpl.appPreferences());
      WordInfoFragment_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      return instance;
    }

    private ResultsOverviewFragment injectResultsOverviewFragment2(
        ResultsOverviewFragment instance) {
      ResultsOverviewFragment_MembersInjector.injectDao(instance, singletonCImpl.highScoreDao());
      // ranksManager comes from the activity component, building a new RanksManager and
      // StatsManager for this fragment.
      ResultsOverviewFragment_MembersInjector.injectRanksManager(instance, activityCImpl.ranksManager());
      ResultsOverviewFragment_MembersInjector.injectNavigation(instance, singletonCImpl.navigationImpl());
      ResultsOverviewFragment_MembersInjector.injectPrefs(instance, singletonCImpl.appPreferences());
      return instance;
    }

    private ResultsWordsFragment injectResultsWordsFragment2(ResultsWordsFragment instance) {
      ResultsWordsFragment_MembersInjector.injectDao(instance, singletonCImpl.highScoreDao());
      ResultsWordsFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      ResultsWordsFragment_MembersInjector.injectRanksManager(instance, activityCImpl.ranksManager());
      ResultsWordsFragment_MembersInjector.injectNavigation(instance, singletonCImpl.navigationImpl());
      return instance;
    }

    private AboutFragment injectAboutFragment2(AboutFragment instance) {
      AboutFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      AboutFragment_MembersInjector.injectPremiumManager(instance, singletonCImpl.premiumManagerImplProvider.get());
      AboutFragment_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      return instance;
    }

    private BuyUpgradeFragment injectBuyUpgradeFragment2(BuyUpgradeFragment instance) {
      BuyUpgradeFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      BuyUpgradeFragment_MembersInjector.injectPremiumManager(instance, singletonCImpl.premiumManagerImplProvider.get());
      BuyUpgradeFragment_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      return instance;
    }

    private RankListPreferencesFragment injectRankListPreferencesFragment2(
        RankListPreferencesFragment instance) {
      // statsManager is borrowed from the activity component and is built fresh for this
      // injection.
      RankListPreferencesFragment_MembersInjector.injectStatsManager(instance, activityCImpl.statsManager());
      RankListPreferencesFragment_MembersInjector.injectAppPrefs(instance, singletonCImpl.appPreferences());
      return instance;
    }

    private LanguageOptionsFragment injectLanguageOptionsFragment2(
        LanguageOptionsFragment instance) {
      LanguageOptionsFragment_MembersInjector.injectPrefs(instance, singletonCImpl.appPreferences());
      return instance;
    }

    /**
     * Sets five members; the premium manager is the only one shared with other screens.
     */
    private SettingsFragment injectSettingsFragment2(SettingsFragment instance) {
      SettingsFragment_MembersInjector.injectWordsDao(instance, singletonCImpl.wordsDao());
      SettingsFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      SettingsFragment_MembersInjector.injectPremiumManager(instance, singletonCImpl.premiumManagerImplProvider.get());
      SettingsFragment_MembersInjector.injectNavigation(instance, singletonCImpl.navigationImpl());
      SettingsFragment_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      return instance;
    }

    /**
     * The premium manager is set through injectPm, still the single cached instance.
     */
    private RateAppDialog injectRateAppDialog2(RateAppDialog instance) {
      RateAppDialog_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      RateAppDialog_MembersInjector.injectPm(instance, singletonCImpl.premiumManagerImplProvider.get());
      RateAppDialog_MembersInjector.injectPrefs(instance, singletonCImpl.appPreferences());
      RateAppDialog_MembersInjector.injectAppConfig(instance, GoogleAppConfig_ProvideAppConfigFactory.provideAppConfig(singletonCImpl.googleAppConfig));
      return instance;
    }

    private WhatsNewDialog injectWhatsNewDialog2(WhatsNewDialog instance) {
      WhatsNewDialog_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      return instance;
    }
  }

  /**
   * Per-service component; it exists to inject RanksPostService with a synchroniser, analytics and
   * a stats manager.
   */
  private static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    /**
     * The Service argument is not kept; the instance to inject arrives through
     * injectRanksPostService.
     */
    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Builds a new StatsManager per call, as in the other scopes.
     */
    private StatsManager statsManager() {
      return new StatsManager(singletonCImpl.highScoreDao(), singletonCImpl.wordsDao(), singletonCImpl.appPreferences(), singletonCImpl.premiumManagerImplProvider.get());
    }

    /**
     * Pairs the stats DAO with a StatsApi built on the shared Moshi instance and a new
     * StatsManager.
     */
    private RanksSynchroniser ranksSynchroniser() {
      return new RanksSynchroniser(singletonCImpl.statsDao(), singletonCImpl.statsApi(), statsManager());
    }

    @Override
    public void injectRanksPostService(RanksPostService ranksPostService) {
      injectRanksPostService2(ranksPostService);
    }

    /**
     * Sets three members in order: synchroniser, analytics, then stats manager.
     */
    private RanksPostService injectRanksPostService2(RanksPostService instance) {
      RanksPostService_MembersInjector.injectSynchroniser(instance, ranksSynchroniser());
      RanksPostService_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseAnalyticsWrapper());
      // This StatsManager is a separate object from the one inside the synchroniser set above,
      // since statsManager builds a new instance on each call.
      RanksPostService_MembersInjector.injectStatsManager(instance, statsManager());
      return instance;
    }
  }
}
