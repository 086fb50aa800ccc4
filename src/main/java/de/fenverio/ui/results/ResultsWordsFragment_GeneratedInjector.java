/*
 * Contract for a component that injects dependencies into a ResultsWordsFragment instance.
 */
package de.fenverio.ui.results;

public interface ResultsWordsFragment_GeneratedInjector {
  void injectResultsWordsFragment(ResultsWordsFragment resultsWordsFragment);
}
