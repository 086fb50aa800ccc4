/*
 * Holds one named int constant, checkBoxPreferenceStyle, for code to use by name.
 */
package de.fenverio.wordmix.settings;

public final class R$attr {
  public static final int checkBoxPreferenceStyle = 2130968752;
}
