/*
 * Adapts CustomDictionaryDBModule.provideCustomWordDao to a Factory. On each get(), the database
 * is pulled from dbProvider and the module derives the DAO from it, so whether the database is
 * shared depends on the provider passed in.
 */
package de.fenverio.wordmix.customdict.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of CustomDictionaryDBModule.provideCustomWordDao, written as dagger 2.47's processor writes it.
 */
public final class CustomDictionaryDBModule_ProvideCustomWordDaoFactory implements Factory<CustomWordDao> {
  private final CustomDictionaryDBModule module;

  private final Provider<CustomDictionaryDB> dbProvider;

  public CustomDictionaryDBModule_ProvideCustomWordDaoFactory(CustomDictionaryDBModule module, Provider<CustomDictionaryDB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CustomWordDao get() {
    return provideCustomWordDao(module, dbProvider.get());
  }

  public static CustomDictionaryDBModule_ProvideCustomWordDaoFactory create(CustomDictionaryDBModule module, Provider<CustomDictionaryDB> dbProvider) {
    return new CustomDictionaryDBModule_ProvideCustomWordDaoFactory(module, dbProvider);
  }

  public static CustomWordDao provideCustomWordDao(CustomDictionaryDBModule instance, CustomDictionaryDB db) {
    // A null DAO from the module makes this throw instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideCustomWordDao(db));
  }
}
