/*
 * Assigns dependencies directly to StartScreenActivity fields, one static setter per field, with
 * no null checks, no return values and no required call order.
 */
package de.fenverio.wordmix.startscreen;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;
import de.fenverio.wordmix.billing.PremiumManager;
import de.fenverio.wordmix.data.preferences.AppPreferences;

public final class StartScreenActivity_MembersInjector {
  /**
   * A null argument is stored as null, and calling a setter again replaces the previous value.
   */
  public static void injectAnalytics(StartScreenActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPremiumManager(StartScreenActivity instance,
      PremiumManager premiumManager) {
    instance.premiumManager = premiumManager;
  }

  /**
   * appPreferences and prefs are separate fields of the same AppPreferences type; setting one
   * leaves the other unchanged, so both setters are needed to fill both.
   */
  public static void injectAppPreferences(StartScreenActivity instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectAppConfig(StartScreenActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectPrefs(StartScreenActivity instance, AppPreferences prefs) {
    instance.prefs = prefs;
  }
}
