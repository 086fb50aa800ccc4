/*
 * Contract for a component that injects dependencies into a ResultsOverviewFragment instance.
 */
package de.fenverio.ui.results;

public interface ResultsOverviewFragment_GeneratedInjector {
  void injectResultsOverviewFragment(ResultsOverviewFragment resultsOverviewFragment);
}
