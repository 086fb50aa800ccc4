/*
 * Each method assigns one field of an already constructed BuyUpgradeFragment, with no ordering
 * between them. Because the assignments are direct, these fields cannot be private.
 */
package de.fenverio.wordmix.billing;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;

/**
 * Writes analytics, premiumManager and appConfig straight into the fragment's fields.
 */
public final class BuyUpgradeFragment_MembersInjector {
  public static void injectAnalytics(BuyUpgradeFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPremiumManager(BuyUpgradeFragment instance,
      PremiumManager premiumManager) {
    instance.premiumManager = premiumManager;
  }

  public static void injectAppConfig(BuyUpgradeFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
