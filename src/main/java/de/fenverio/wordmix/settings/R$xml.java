/*
 * Holds eight named int constants. As compile-time constants they can serve as switch case labels;
 * refer to them by name rather than by number.
 */
package de.fenverio.wordmix.settings;

public final class R$xml {
  public static final int preferences_about = 2132082689;

  public static final int preferences_custom_words = 2132082690;

  public static final int preferences_dictionary = 2132082691;

  public static final int preferences_headers = 2132082692;

  public static final int preferences_interface = 2132082693;

  public static final int preferences_language = 2132082694;

  public static final int preferences_languageoptions = 2132082695;

  public static final int preferences_rules = 2132082696;
}
