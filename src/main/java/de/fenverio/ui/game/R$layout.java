package de.fenverio.ui.game;

/**
 * Int constants that identify layout resources, in ascending value order. Each layout has its own
 * value, so results_words_layout and results_words_list_item refer to different layouts.
 */
public final class R$layout {
  public static final int floating_menu_item = 2131492911;

  public static final int game_layout = 2131492912;

  public static final int open_dictionary_fragment = 2131492976;

  public static final int results_activity = 2131493004;

  public static final int results_overview_layout = 2131493005;

  public static final int results_words_layout = 2131493006;

  public static final int results_words_list_item = 2131493007;

  public static final int suggestion_info_fragment = 2131493015;

  public static final int suggestion_info_list_item = 2131493016;

  public static final int swapinfo_fragment = 2131493018;

  public static final int wordinfo_fragment = 2131493023;
}
