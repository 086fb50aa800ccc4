/*
 * Static helpers that write a HighScoreDao and a RanksManager straight into the fields of a
 * ResultsTabActivity, with no null check and no required call order.
 */
package de.fenverio.ui.results;

import de.fenverio.wordmix.data.highscore.HighScoreDao;
import de.fenverio.wordmix.ranks.RanksManager;

public final class ResultsTabActivity_MembersInjector {
  public static void injectDao(ResultsTabActivity instance, HighScoreDao dao) {
    instance.dao = dao;
  }

  public static void injectRanksManager(ResultsTabActivity instance, RanksManager ranksManager) {
    instance.ranksManager = ranksManager;
  }
}
