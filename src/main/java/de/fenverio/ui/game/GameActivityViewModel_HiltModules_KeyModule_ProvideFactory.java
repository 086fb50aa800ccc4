/*
 * Supplies that constant string as a Provider. Both get and the static provide return the
 * KeyModule value after Dagger's Preconditions.checkNotNullFromProvides, which throws
 * NullPointerException if it is null.
 */
package de.fenverio.ui.game;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GameActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GameActivityViewModel_HiltModules$KeyModule.provide());
  }
}
