/*
 * Holds twelve named int constants. Each is static final with a constant initializer, so each is a
 * compile-time constant that may appear in switch case labels. Code should use the names rather
 * than copying the numbers.
 */
package de.fenverio.wordmix.settings;

public final class R$string {
  public static final int about = 2131886107;

  public static final int custom_dictionary = 2131886160;

  public static final int prefs_available_languages = 2131886384;

  public static final int prefs_custom_words_reported = 2131886392;

  public static final int prefs_go_to_market_long = 2131886398;

  public static final int prefs_interface = 2131886399;

  public static final int prefs_number_of_letters_format = 2131886407;

  public static final int prefs_rules = 2131886411;

  public static final int prefs_upload_custom_words = 2131886424;

  public static final int upload_custom_words_question = 2131886614;

  public static final int upload_custom_words_success = 2131886615;

  public static final int upload_custom_words_text = 2131886616;
}
