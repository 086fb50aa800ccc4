/*
 * Adapts StatsDBModule.provideStatsDB to a Factory. The constructor and create() store the module
 * and Application provider. Each get() fetches the Application and calls the module again, so this
 * class caches nothing.
 */
package de.fenverio.wordmix.data.stats;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of StatsDBModule.provideStatsDB, written as dagger 2.47's processor writes it.
 */
public final class StatsDBModule_ProvideStatsDBFactory implements Factory<StatsDB> {
  private final StatsDBModule module;

  private final Provider<Application> appProvider;

  public StatsDBModule_ProvideStatsDBFactory(StatsDBModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public StatsDB get() {
    return provideStatsDB(module, appProvider.get());
  }

  public static StatsDBModule_ProvideStatsDBFactory create(StatsDBModule module, Provider<Application> appProvider) {
    return new StatsDBModule_ProvideStatsDBFactory(module, appProvider);
  }

  public static StatsDB provideStatsDB(StatsDBModule instance, Application app) {
    // A null database from the module causes an exception here.
    return Preconditions.checkNotNullFromProvides(instance.provideStatsDB(app));
  }
}
