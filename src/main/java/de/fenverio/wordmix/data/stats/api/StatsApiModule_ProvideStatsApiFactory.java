/*
 * Builds a StatsApi for the dependency graph by passing StatsApiModule.provideStatsApi a Moshi
 * from the injected provider. The static provideStatsApi serves callers that already hold a Moshi.
 */
package de.fenverio.wordmix.data.stats.api;

import com.squareup.moshi.Moshi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of StatsApiModule.provideStatsApi, written as dagger 2.47's processor writes it.
 */
public final class StatsApiModule_ProvideStatsApiFactory implements Factory<StatsApi> {
  private final StatsApiModule module;

  private final Provider<Moshi> moshiProvider;

  public StatsApiModule_ProvideStatsApiFactory(StatsApiModule module, Provider<Moshi> moshiProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public StatsApi get() {
    // Nothing is cached here, so each call fetches Moshi again and reruns the module method.
    return provideStatsApi(module, moshiProvider.get());
  }

  public static StatsApiModule_ProvideStatsApiFactory create(StatsApiModule module, Provider<Moshi> moshiProvider) {
    return new StatsApiModule_ProvideStatsApiFactory(module, moshiProvider);
  }

  public static StatsApi provideStatsApi(StatsApiModule instance, Moshi moshi) {
    // A null from the module fails here with a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideStatsApi(moshi));
  }
}
