package de.fenverio.ui.game;

/**
 * Two int constants that identify menu resources, inlined into callers at compile time.
 */
public final class R$menu {
  public static final int results_overview_optionsmenu = 2131623939;

  public static final int results_words_optionsmenu = 2131623940;
}
