/*
 * get and the static provide both return the key module's string, with Preconditions throwing if
 * that string were null.
 */
package de.fenverio.wordmix.settings;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomWordsFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CustomWordsFragmentViewModel_HiltModules$KeyModule.provide());
  }
}
