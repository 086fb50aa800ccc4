/*
 * Static helpers that assign a HighScoreDao, Analytics, RanksManager and Navigation directly to
 * the matching fields of a ResultsWordsFragment.
 */
package de.fenverio.ui.results;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.navigation.Navigation;
import de.fenverio.wordmix.data.highscore.HighScoreDao;
import de.fenverio.wordmix.ranks.RanksManager;

public final class ResultsWordsFragment_MembersInjector {
  /**
   * The helpers are independent, so callers may inject in any order; each value is stored without
   * a null check.
   */
  public static void injectDao(ResultsWordsFragment instance, HighScoreDao dao) {
    instance.dao = dao;
  }

  public static void injectAnalytics(ResultsWordsFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectRanksManager(ResultsWordsFragment instance,
      RanksManager ranksManager) {
    instance.ranksManager = ranksManager;
  }

  public static void injectNavigation(ResultsWordsFragment instance, Navigation navigation) {
    instance.navigation = navigation;
  }
}
