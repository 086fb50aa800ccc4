/*
 * Declares one method that takes a RankListPreferencesFragment to inject into.
 */
package de.fenverio.wordmix.ranks;

public interface RankListPreferencesFragment_GeneratedInjector {
  void injectRankListPreferencesFragment(RankListPreferencesFragment rankListPreferencesFragment);
}
