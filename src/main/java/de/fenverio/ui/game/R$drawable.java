/*
 * Int constants that identify drawable resources, listed in ascending value order. Each name has
 * its own value, so similar names such as check_ok and check_ok_gray, or ic_sound_on and
 * ic_sound_off, are separate resources and cannot be swapped without changing what is shown.
 */
package de.fenverio.ui.game;

public final class R$drawable {
  public static final int check_error = 2131230853;

  public static final int check_ok = 2131230854;

  public static final int check_ok_gray = 2131230855;

  public static final int ic_expand_less = 2131230899;

  public static final int ic_expand_more = 2131230900;

  public static final int ic_fast_forward = 2131230901;

  public static final int ic_refresh = 2131230918;

  public static final int ic_sound_off = 2131230924;

  public static final int ic_sound_on = 2131230925;

  public static final int ic_swap = 2131230927;

  public static final int joker_face = 2131230930;

  public static final int laurel = 2131230931;

  public static final int laurel_win = 2131230933;

  public static final int shadow = 2131231029;

  public static final int star = 2131231030;

  public static final int stone2d = 2131231032;

  /**
   * Inverse stone
   */
  public static final int stone2d_inv = 2131231033;

  /**
   * The stone2d, stone2d_inv and stone2d_shadow constants hold three consecutive values, one
   * resource each.
   */
  public static final int stone2d_shadow = 2131231034;

  public static final int texture_star = 2131231050;
}
