/*
 * Returns ResultsViewModel's fully qualified class name as a constant string.
 */
package de.fenverio.ui.results;

public final class ResultsViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "de.fenverio.ui.results.ResultsViewModel";
  }
}
