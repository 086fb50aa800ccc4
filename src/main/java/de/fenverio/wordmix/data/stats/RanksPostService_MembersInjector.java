/*
 * Each method assigns one field of an existing RanksPostService directly, in no required order.
 * Because the assignments are direct, these fields cannot be private.
 */
package de.fenverio.wordmix.data.stats;

import de.fenverio.wordmix.analytics.Analytics;

/**
 * Writes synchroniser, analytics and statsManager straight into the service's fields.
 */
public final class RanksPostService_MembersInjector {
  public static void injectSynchroniser(RanksPostService instance, RanksSynchroniser synchroniser) {
    instance.synchroniser = synchroniser;
  }

  public static void injectAnalytics(RanksPostService instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectStatsManager(RanksPostService instance, StatsManager statsManager) {
    instance.statsManager = statsManager;
  }
}
