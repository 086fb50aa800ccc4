/*
 * injectPrefs writes the given AppPreferences directly into the activity's prefs field, replacing
 * any earlier value.
 */
package de.fenverio.wordmix.settings;

import de.fenverio.wordmix.data.preferences.AppPreferences;

public final class LanguageOptionsActivity_MembersInjector {
  public static void injectPrefs(LanguageOptionsActivity instance, AppPreferences prefs) {
    instance.prefs = prefs;
  }
}
