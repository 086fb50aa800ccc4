/*
 * Exposes the view model key as a Provider; get() delegates to provide(), which throws if the
 * module returns null.
 */
package de.fenverio.wordmix.billing;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * get() and the static provide() return the same value.
 */
public final class BuyUpgradeFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BuyUpgradeFragmentViewModel_HiltModules$KeyModule.provide());
  }
}
