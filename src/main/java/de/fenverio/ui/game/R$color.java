/*
 * Int constants that identify colour resources. As compile-time constants, their values are
 * inlined into callers, so a changed value only takes effect once those callers are recompiled.
 */
package de.fenverio.ui.game;

public final class R$color {
  public static final int points_color = 2131100425;

  public static final int points_color_low = 2131100426;

  public static final int results_word_does_not_count = 2131100442;

  public static final int results_word_minus_points = 2131100443;

  public static final int results_word_valid = 2131100444;

  public static final int time_color_low = 2131100460;

  public static final int time_color_normal = 2131100461;
}
