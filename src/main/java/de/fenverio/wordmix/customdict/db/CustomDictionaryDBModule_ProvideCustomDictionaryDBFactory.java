/*
 * Adapts CustomDictionaryDBModule.provideCustomDictionaryDB to a Factory. The constructor and
 * create() only store the module and the Application provider. Each get() reads the Application
 * again and calls the module method anew, so this factory itself caches no database.
 */
package de.fenverio.wordmix.customdict.db;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's factory of CustomDictionaryDBModule.provideCustomDictionaryDB, written as dagger 2.47's processor writes it.
 */
public final class CustomDictionaryDBModule_ProvideCustomDictionaryDBFactory implements Factory<CustomDictionaryDB> {
  private final CustomDictionaryDBModule module;

  private final Provider<Application> appProvider;

  public CustomDictionaryDBModule_ProvideCustomDictionaryDBFactory(CustomDictionaryDBModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public CustomDictionaryDB get() {
    return provideCustomDictionaryDB(module, appProvider.get());
  }

  public static CustomDictionaryDBModule_ProvideCustomDictionaryDBFactory create(CustomDictionaryDBModule module, Provider<Application> appProvider) {
    return new CustomDictionaryDBModule_ProvideCustomDictionaryDBFactory(module, appProvider);
  }

  public static CustomDictionaryDB provideCustomDictionaryDB(CustomDictionaryDBModule instance, Application app) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideCustomDictionaryDB(app));
  }
}
