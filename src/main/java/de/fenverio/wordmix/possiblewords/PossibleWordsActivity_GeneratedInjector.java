/*
 * Declares one method that takes a PossibleWordsActivity to inject into.
 */
package de.fenverio.wordmix.possiblewords;

public interface PossibleWordsActivity_GeneratedInjector {
  void injectPossibleWordsActivity(PossibleWordsActivity possibleWordsActivity);
}
