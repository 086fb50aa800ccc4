/*
 * Declares the one method through which a RulesActivity receives its dependencies.
 */
package de.fenverio.wordmix.rules;

public interface RulesActivity_GeneratedInjector {
  void injectRulesActivity(RulesActivity rulesActivity);
}
