/*
 * Supplies the rank list view model key string as a Provider; get delegates to the static provide,
 * which rejects a null key.
 */
package de.fenverio.wordmix.ranks;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RankListActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RankListActivityViewModel_HiltModules$KeyModule.provide());
  }
}
