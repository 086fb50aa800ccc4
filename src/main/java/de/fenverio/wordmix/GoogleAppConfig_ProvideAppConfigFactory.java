/*
 * Provides an AppConfig by creating a new GoogleAppConfig on every get call and returning the
 * result of its provideAppConfig.
 */
package de.fenverio.wordmix;

import dagger.internal.Preconditions;

import de.fenverio.wordmix.base.config.AppConfig;

import javax.inject.Provider;

public final class GoogleAppConfig_ProvideAppConfigFactory implements Provider<AppConfig> {
  @Override
  public AppConfig get() {
    return provideAppConfig(newInstance());
  }

  public static AppConfig provideAppConfig(GoogleAppConfig instance) {
    // If the module returns null, this throws instead of handing null to the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideAppConfig());
  }

  private static GoogleAppConfig newInstance() {
    return new GoogleAppConfig();
  }
}
