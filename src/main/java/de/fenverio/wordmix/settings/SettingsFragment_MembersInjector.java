/*
 * Sets five dependencies on a SettingsFragment: WordsDao, Analytics, PremiumManager, Navigation
 * and AppConfig. Each static method writes one argument straight into the matching field of the
 * given instance, so those fields must be reachable from this package, and any earlier value is
 * replaced. The methods keep no state and need no call order.
 */
package de.fenverio.wordmix.settings;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;
import de.fenverio.wordmix.base.navigation.Navigation;
import de.fenverio.wordmix.billing.PremiumManager;
import de.fenverio.wordmix.data.words.WordsDao;

public final class SettingsFragment_MembersInjector {
  public static void injectWordsDao(SettingsFragment instance, WordsDao wordsDao) {
    instance.wordsDao = wordsDao;
  }

  public static void injectAnalytics(SettingsFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPremiumManager(SettingsFragment instance, PremiumManager premiumManager) {
    instance.premiumManager = premiumManager;
  }

  public static void injectNavigation(SettingsFragment instance, Navigation navigation) {
    instance.navigation = navigation;
  }

  public static void injectAppConfig(SettingsFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
