/*
 * Static helpers that assign each dependency straight to the matching field of a
 * ResultsOverviewFragment, so those fields must be non-private and visible within this package.
 */
package de.fenverio.ui.results;

import de.fenverio.wordmix.base.navigation.Navigation;
import de.fenverio.wordmix.data.highscore.HighScoreDao;
import de.fenverio.wordmix.data.preferences.AppPreferences;
import de.fenverio.wordmix.ranks.RanksManager;

public final class ResultsOverviewFragment_MembersInjector {
  /**
   * Each helper overwrites any earlier value and does no null check, so callers may inject in any
   * order.
   */
  public static void injectDao(ResultsOverviewFragment instance, HighScoreDao dao) {
    instance.dao = dao;
  }

  public static void injectRanksManager(ResultsOverviewFragment instance,
      RanksManager ranksManager) {
    instance.ranksManager = ranksManager;
  }

  public static void injectNavigation(ResultsOverviewFragment instance, Navigation navigation) {
    instance.navigation = navigation;
  }

  public static void injectPrefs(ResultsOverviewFragment instance, AppPreferences prefs) {
    instance.prefs = prefs;
  }
}
