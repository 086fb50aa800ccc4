/*
 * Static setters that write navigation, app preferences and analytics into a RankListActivity's
 * fields. Each one sets only its own field and makes no null check, so completeness and order are
 * up to the caller.
 */
package de.fenverio.wordmix.ranks;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.navigation.Navigation;
import de.fenverio.wordmix.data.preferences.AppPreferences;

public final class RankListActivity_MembersInjector {
  public static void injectNavigation(RankListActivity instance, Navigation navigation) {
    instance.navigation = navigation;
  }

  public static void injectAppPreferences(RankListActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectAnalytics(RankListActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
