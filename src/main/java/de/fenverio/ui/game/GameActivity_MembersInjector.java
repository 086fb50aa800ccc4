/*
 * Static setters that each write one dependency straight into a field of a GameActivity instance.
 * Because a class in the same package assigns these fields directly, they cannot be private in
 * GameActivity. No setter checks for null, and each one overwrites any earlier value. They share
 * no state, so their call order does not matter.
 */
package de.fenverio.ui.game;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;
import de.fenverio.wordmix.base.navigation.Navigation;
import de.fenverio.wordmix.billing.PremiumManager;
import de.fenverio.wordmix.data.preferences.AppPreferences;

public final class GameActivity_MembersInjector {
  /**
   * The same pattern holds for every setter below: one argument is stored in exactly one field of
   * the instance.
   */
  public static void injectAnalytics(GameActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPremiumManager(GameActivity instance, PremiumManager premiumManager) {
    instance.premiumManager = premiumManager;
  }

  public static void injectAppPreferences(GameActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectAppConfig(GameActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectNavigation(GameActivity instance, Navigation navigation) {
    instance.navigation = navigation;
  }
}
