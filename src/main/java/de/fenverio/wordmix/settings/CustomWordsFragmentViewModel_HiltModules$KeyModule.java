/*
 * Returns the fully qualified CustomWordsFragmentViewModel class name as a fixed string key.
 */
package de.fenverio.wordmix.settings;

public final class CustomWordsFragmentViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "de.fenverio.wordmix.settings.CustomWordsFragmentViewModel";
  }
}
