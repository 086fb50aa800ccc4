/*
 * Holds three named int constants, two of them a single-pane and two-pane pair.
 */
package de.fenverio.wordmix.settings;

public final class R$layout {
  public static final int settings_activity = 2131493011;

  public static final int settings_activity_twopane = 2131493012;

  public static final int theme_preference_list_item = 2131493019;
}
