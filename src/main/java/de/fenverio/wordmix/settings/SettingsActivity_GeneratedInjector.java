/*
 * Declares the one method through which a SettingsActivity receives its dependencies.
 */
package de.fenverio.wordmix.settings;

public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
