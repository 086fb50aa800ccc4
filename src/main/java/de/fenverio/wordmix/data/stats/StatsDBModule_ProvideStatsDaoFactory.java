/*
 * Adapts StatsDBModule.provideStatsDao to a Factory. Each get() pulls a database from dbProvider
 * and has the module derive the DAO; sharing of the database depends on that provider.
 */
package de.fenverio.wordmix.data.stats;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of StatsDBModule.provideStatsDao, written as dagger 2.47's processor writes it.
 */
public final class StatsDBModule_ProvideStatsDaoFactory implements Factory<StatsDao> {
  private final StatsDBModule module;

  private final Provider<StatsDB> dbProvider;

  public StatsDBModule_ProvideStatsDaoFactory(StatsDBModule module, Provider<StatsDB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public StatsDao get() {
    return provideStatsDao(module, dbProvider.get());
  }

  public static StatsDBModule_ProvideStatsDaoFactory create(StatsDBModule module, Provider<StatsDB> dbProvider) {
    return new StatsDBModule_ProvideStatsDaoFactory(module, dbProvider);
  }

  public static StatsDao provideStatsDao(StatsDBModule instance, StatsDB db) {
    // Throws rather than return a null DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideStatsDao(db));
  }
}
