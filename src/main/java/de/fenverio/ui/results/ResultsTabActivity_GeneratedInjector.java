/*
 * Contract for a component that injects dependencies into a ResultsTabActivity instance.
 */
package de.fenverio.ui.results;

public interface ResultsTabActivity_GeneratedInjector {
  void injectResultsTabActivity(ResultsTabActivity resultsTabActivity);
}
