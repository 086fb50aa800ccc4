/*
 * Builds a WordsDao for the dependency graph by passing WordsDBModule.provideWordsDao the WordsDB
 * from its provider, so asking for a dao first resolves the database.
 */
package de.fenverio.wordmix.data.words;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of WordsDBModule.provideWordsDao, written as dagger 2.47's processor writes it.
 */
public final class WordsDBModule_ProvideWordsDaoFactory implements Factory<WordsDao> {
  private final WordsDBModule module;

  private final Provider<WordsDB> dbProvider;

  public WordsDBModule_ProvideWordsDaoFactory(WordsDBModule module, Provider<WordsDB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public WordsDao get() {
    // The database provider is consulted only here, on each get(), and not when the factory is
    // created.
    return provideWordsDao(module, dbProvider.get());
  }

  public static WordsDBModule_ProvideWordsDaoFactory create(WordsDBModule module, Provider<WordsDB> dbProvider) {
    return new WordsDBModule_ProvideWordsDaoFactory(module, dbProvider);
  }

  public static WordsDao provideWordsDao(WordsDBModule instance, WordsDB db) {
    // A null dao is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideWordsDao(db));
  }
}
