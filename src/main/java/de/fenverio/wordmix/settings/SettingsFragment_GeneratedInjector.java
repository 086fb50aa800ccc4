/*
 * Declares the one method through which a SettingsFragment receives its dependencies.
 */
package de.fenverio.wordmix.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
