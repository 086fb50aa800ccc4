/*
 * Static setters write AppConfig and Analytics straight into a SuggestionInfoFragment's
 * non-private fields with no null check, so the two calls can run in either order.
 */
package de.fenverio.ui.game.info;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;

public final class SuggestionInfoFragment_MembersInjector {
  public static void injectAppConfig(SuggestionInfoFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectAnalytics(SuggestionInfoFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
