/*
 * Builds a WordsDB for the dependency graph by passing WordsDBModule.provideWordsDB the
 * Application from its provider. create() wires the factory, and the static method serves callers
 * that already hold an Application.
 */
package de.fenverio.wordmix.data.words;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of WordsDBModule.provideWordsDB, written as dagger 2.47's processor writes it.
 */
public final class WordsDBModule_ProvideWordsDBFactory implements Factory<WordsDB> {
  private final WordsDBModule module;

  private final Provider<Application> appProvider;

  public WordsDBModule_ProvideWordsDBFactory(WordsDBModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public WordsDB get() {
    // Nothing is cached here: each call reruns the module method with a freshly fetched
    // Application.
    return provideWordsDB(module, appProvider.get());
  }

  public static WordsDBModule_ProvideWordsDBFactory create(WordsDBModule module, Provider<Application> appProvider) {
    return new WordsDBModule_ProvideWordsDBFactory(module, appProvider);
  }

  public static WordsDB provideWordsDB(WordsDBModule instance, Application app) {
    // A null WordsDB fails here with a NullPointerException before it can reach an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideWordsDB(app));
  }
}
