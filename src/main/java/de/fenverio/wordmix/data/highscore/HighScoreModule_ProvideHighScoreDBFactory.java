/*
 * Adapts HighScoreModule.provideHighScoreDB to a Factory. The constructor and create() only keep
 * the module and Application provider. Each get() fetches the Application and calls the module
 * again, with no caching here.
 */
package de.fenverio.wordmix.data.highscore;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of HighScoreModule.provideHighScoreDB, written as dagger 2.47's processor writes it.
 */
public final class HighScoreModule_ProvideHighScoreDBFactory implements Factory<HighScoreDB> {
  private final HighScoreModule module;

  private final Provider<Application> appProvider;

  public HighScoreModule_ProvideHighScoreDBFactory(HighScoreModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public HighScoreDB get() {
    return provideHighScoreDB(module, appProvider.get());
  }

  public static HighScoreModule_ProvideHighScoreDBFactory create(HighScoreModule module, Provider<Application> appProvider) {
    return new HighScoreModule_ProvideHighScoreDBFactory(module, appProvider);
  }

  public static HighScoreDB provideHighScoreDB(HighScoreModule instance, Application app) {
    // Throws if the module returns null, so a null database never reaches callers.
    return Preconditions.checkNotNullFromProvides(instance.provideHighScoreDB(app));
  }
}
