/*
 * Static setters that write a StatsManager and AppPreferences into a RankListPreferencesFragment's
 * fields. Each one is independent and makes no null check.
 */
package de.fenverio.wordmix.ranks;

import de.fenverio.wordmix.data.preferences.AppPreferences;
import de.fenverio.wordmix.data.stats.StatsManager;

public final class RankListPreferencesFragment_MembersInjector {
  public static void injectStatsManager(RankListPreferencesFragment instance,
      StatsManager statsManager) {
    instance.statsManager = statsManager;
  }

  public static void injectAppPrefs(RankListPreferencesFragment instance,
      AppPreferences appPrefs) {
    instance.appPrefs = appPrefs;
  }
}
