/*
 * Holds twenty int constants, one per theme name, in alphabetical order of name.
 */
package de.fenverio.wordmix.theme;

public final class R$string {
  /**
   * The values run consecutively from 2131886576 to 2131886595, so theme_black + 19 equals
   * theme_wood; that contiguity holds only because of these literals, and code relying on it
   * breaks if a constant is added, removed or renamed.
   */
  public static final int theme_black = 2131886576;

  public static final int theme_blue = 2131886577;

  public static final int theme_blue_concrete = 2131886578;

  public static final int theme_bricks = 2131886579;

  public static final int theme_brown_rock = 2131886580;

  public static final int theme_carpet_blue = 2131886581;

  public static final int theme_coloured_glass = 2131886582;

  public static final int theme_glassy_blue = 2131886583;

  public static final int theme_gold_bark = 2131886584;

  public static final int theme_gray_bricks = 2131886585;

  public static final int theme_green = 2131886586;

  public static final int theme_ice = 2131886587;

  public static final int theme_jute = 2131886588;

  public static final int theme_leaves = 2131886589;

  public static final int theme_orange_glass = 2131886590;

  public static final int theme_random = 2131886591;

  public static final int theme_sand = 2131886592;

  public static final int theme_waterdrops = 2131886593;

  public static final int theme_white = 2131886594;

  public static final int theme_wood = 2131886595;
}
