/*
 * Adapts HighScoreModule.provideHighScoreDao to a Factory. Every get() takes a database from
 * dbProvider and asks the module for its DAO; any sharing of the database comes from that
 * provider, not from this class.
 */
package de.fenverio.wordmix.data.highscore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of HighScoreModule.provideHighScoreDao, written as dagger 2.47's processor writes it.
 */
public final class HighScoreModule_ProvideHighScoreDaoFactory implements Factory<HighScoreDao> {
  private final HighScoreModule module;

  private final Provider<HighScoreDB> dbProvider;

  public HighScoreModule_ProvideHighScoreDaoFactory(HighScoreModule module, Provider<HighScoreDB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public HighScoreDao get() {
    return provideHighScoreDao(module, dbProvider.get());
  }

  public static HighScoreModule_ProvideHighScoreDaoFactory create(HighScoreModule module, Provider<HighScoreDB> dbProvider) {
    return new HighScoreModule_ProvideHighScoreDaoFactory(module, dbProvider);
  }

  public static HighScoreDao provideHighScoreDao(HighScoreModule instance, HighScoreDB db) {
    // A null DAO from the module is rejected here with an exception.
    return Preconditions.checkNotNullFromProvides(instance.provideHighScoreDao(db));
  }
}
