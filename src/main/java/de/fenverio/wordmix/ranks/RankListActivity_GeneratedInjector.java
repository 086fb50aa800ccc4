/*
 * Declares one method that takes a RankListActivity to inject into.
 */
package de.fenverio.wordmix.ranks;

public interface RankListActivity_GeneratedInjector {
  void injectRankListActivity(RankListActivity rankListActivity);
}
