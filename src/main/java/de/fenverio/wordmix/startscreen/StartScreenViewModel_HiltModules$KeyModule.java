/*
 * Returns a fixed string literal naming StartScreenViewModel, not one derived from a class
 * reference.
 */
package de.fenverio.wordmix.startscreen;

public final class StartScreenViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "de.fenverio.wordmix.startscreen.StartScreenViewModel";
  }
}
