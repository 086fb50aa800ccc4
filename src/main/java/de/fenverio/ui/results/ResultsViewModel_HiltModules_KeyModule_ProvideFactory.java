/*
 * Exposes the ResultsViewModel name string as a Provider; both get and provide delegate to
 * KeyModule.provide.
 */
package de.fenverio.ui.results;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResultsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    // Dagger's Preconditions rejects a null result with an exception.
    return Preconditions.checkNotNullFromProvides(ResultsViewModel_HiltModules$KeyModule.provide());
  }
}
