/*
 * Int constants that identify string resources. Values rise strictly in listing order, so each
 * name has a unique value. Like the other constant classes here, they are inlined into callers at
 * compile time. Callers must be recompiled for a changed value to reach them.
 */
package de.fenverio.ui.game;

public final class R$string {
  public static final int choose_joker = 2131886147;

  public static final int could_not_restore_game = 2131886159;

  public static final int custom_word_marked = 2131886161;

  public static final int exception_staticdb_not_available = 2131886204;

  public static final int finish_game = 2131886212;

  public static final int finish_game_early = 2131886213;

  public static final int invalid = 2131886228;

  public static final int language_data_missing = 2131886232;

  public static final int language_not_supported = 2131886244;

  public static final int mischen = 2131886293;

  public static final int no_suggestion_found = 2131886357;

  public static final int played_n_times = 2131886369;

  /**
   * This string shares its name with R$id.preferences, which holds a different value, so an
   * unqualified name is ambiguous when both classes are imported.
   */
  public static final int preferences = 2131886373;

  public static final int prefs_timeout = 2131886423;

  /**
   * This entry and the two number-format entries after it hold three consecutive values, each a
   * separate string resource.
   */
  public static final int preparing_dictionary_for = 2131886467;

  public static final int preparing_dictionary_number_format_bytes = 2131886468;

  public static final int preparing_dictionary_number_format_words = 2131886469;

  public static final int reroll = 2131886502;

  public static final int reroll_no_selection_text = 2131886503;

  public static final int reroll_no_selection_title = 2131886504;

  public static final int results_place = 2131886506;

  public static final int results_points_total = 2131886507;

  public static final int results_tab_highscore = 2131886508;

  public static final int results_tab_results = 2131886509;

  public static final int results_tab_words = 2131886510;

  public static final int results_words_total = 2131886512;

  public static final int shake_toast_distributed = 2131886545;

  public static final int shake_toast_new_game_started = 2131886546;

  public static final int shake_toast_tiles_swapped = 2131886547;

  public static final int share = 2131886548;

  public static final int share_highscore_title = 2131886549;

  public static final int show_hint = 2131886551;

  public static final int show_possible_words = 2131886554;

  public static final int solver_filtering = 2131886558;

  public static final int solver_suggesting = 2131886559;

  /**
   * These string ids differ from R$drawable.ic_sound_off and ic_sound_on. Passing one where the
   * other kind is expected refers to an unrelated resource.
   */
  public static final int sound_off = 2131886561;

  public static final int sound_on = 2131886562;

  public static final int speech_off = 2131886564;

  public static final int speech_on = 2131886565;

  public static final int text_to_speech = 2131886575;

  public static final int timeout = 2131886609;

  public static final int valid = 2131886619;

  public static final int word_info_install_google_translate = 2131886623;

  public static final int word_is_new = 2131886624;
}
