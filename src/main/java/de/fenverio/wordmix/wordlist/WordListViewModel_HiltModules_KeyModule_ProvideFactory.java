/*
 * Serves the key string through Provider.get() by delegating to the static provide(), keeping no
 * state between calls.
 */
package de.fenverio.wordmix.wordlist;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WordListViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    // checkNotNullFromProvides throws if given null; the literal is never null, so this always
    // returns it.
    return Preconditions.checkNotNullFromProvides(WordListViewModel_HiltModules$KeyModule.provide());
  }
}
