/*
 * Static helpers that store an Analytics, a PremiumManager and an AppConfig directly in an
 * AboutFragment's fields; each call is independent and overwrites the earlier value without a null
 * check.
 */
package de.fenverio.wordmix.about;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;
import de.fenverio.wordmix.billing.PremiumManager;

public final class AboutFragment_MembersInjector {
  public static void injectAnalytics(AboutFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPremiumManager(AboutFragment instance,
      PremiumManager premiumManager) {
    instance.premiumManager = premiumManager;
  }

  public static void injectAppConfig(AboutFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
