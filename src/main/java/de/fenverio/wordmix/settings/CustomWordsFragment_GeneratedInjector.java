/*
 * Declares the one method through which a CustomWordsFragment receives its dependencies.
 */
package de.fenverio.wordmix.settings;

public interface CustomWordsFragment_GeneratedInjector {
  void injectCustomWordsFragment(CustomWordsFragment customWordsFragment);
}
