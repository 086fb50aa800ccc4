/*
 * Declares one method that takes a RankListPreferencesActivity to inject into.
 */
package de.fenverio.wordmix.ranks;

public interface RankListPreferencesActivity_GeneratedInjector {
  void injectRankListPreferencesActivity(RankListPreferencesActivity rankListPreferencesActivity);
}
