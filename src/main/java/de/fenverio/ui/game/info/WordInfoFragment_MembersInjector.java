/*
 * Five static setters each assign one dependency (Analytics, WordsDao, PremiumManager,
 * AppPreferences or AppConfig) directly to a WordInfoFragment field. They hold no state and check
 * nothing, so calls can come in any order and a null argument is stored as given.
 */
package de.fenverio.ui.game.info;

import de.fenverio.wordmix.analytics.Analytics;
import de.fenverio.wordmix.base.config.AppConfig;
import de.fenverio.wordmix.billing.PremiumManager;
import de.fenverio.wordmix.data.preferences.AppPreferences;
import de.fenverio.wordmix.data.words.WordsDao;

public final class WordInfoFragment_MembersInjector {
  public static void injectAnalytics(WordInfoFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectWordsDao(WordInfoFragment instance, WordsDao wordsDao) {
    instance.wordsDao = wordsDao;
  }

  public static void injectPremiumManager(WordInfoFragment instance,
      PremiumManager premiumManager) {
    instance.premiumManager = premiumManager;
  }

  public static void injectPrefs(WordInfoFragment instance, AppPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectAppConfig(WordInfoFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
