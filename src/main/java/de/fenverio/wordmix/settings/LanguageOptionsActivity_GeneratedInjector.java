/*
 * Declares the one method through which a LanguageOptionsActivity receives its dependencies.
 */
package de.fenverio.wordmix.settings;

public interface LanguageOptionsActivity_GeneratedInjector {
  void injectLanguageOptionsActivity(LanguageOptionsActivity languageOptionsActivity);
}
