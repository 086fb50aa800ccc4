/*
 * Declares the one method through which a LanguageOptionsFragment receives its dependencies.
 */
package de.fenverio.wordmix.settings;

public interface LanguageOptionsFragment_GeneratedInjector {
  void injectLanguageOptionsFragment(LanguageOptionsFragment languageOptionsFragment);
}
