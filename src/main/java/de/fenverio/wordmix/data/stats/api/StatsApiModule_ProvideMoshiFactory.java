/*
 * Adapts StatsApiModule.provideMoshi to a Factory with no dependencies beyond the module. Each
 * get() calls the module again, so any reuse of a Moshi instance depends on the module or on
 * whatever wraps this factory.
 */
package de.fenverio.wordmix.data.stats.api;

import com.squareup.moshi.Moshi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory of StatsApiModule.provideMoshi, written as dagger 2.47's processor writes it.
 */
public final class StatsApiModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final StatsApiModule module;

  public StatsApiModule_ProvideMoshiFactory(StatsApiModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return provideMoshi(module);
  }

  public static StatsApiModule_ProvideMoshiFactory create(StatsApiModule module) {
    return new StatsApiModule_ProvideMoshiFactory(module);
  }

  public static Moshi provideMoshi(StatsApiModule instance) {
    // If the module returns null, this throws instead of handing null to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideMoshi());
  }
}
