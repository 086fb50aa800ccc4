/*
 * Writes each dependency straight into a RateAppDialog field, one static setter per field, with no
 * null check, no return value and no required call order.
 */
package de.fenverio.wordmix.startscreen;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;
import de.fenverio.wordmix.billing.PremiumManager;
import de.fenverio.wordmix.data.preferences.AppPreferences;

/**
 * Each target field must be non-private for these assignments to compile from this class; a null
 * argument is stored as null, and a repeated call overwrites the earlier value.
 */
public final class RateAppDialog_MembersInjector {
  public static void injectAnalytics(RateAppDialog instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPm(RateAppDialog instance, PremiumManager pm) {
    instance.pm = pm;
  }

  public static void injectPrefs(RateAppDialog instance, AppPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectAppConfig(RateAppDialog instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
