/*
 * Holds one named int constant, prefs_show_words_list_long, for use by name.
 */
package de.fenverio.wordmix.settings;

public final class R$plurals {
  public static final int prefs_show_words_list_long = 2131755011;
}
