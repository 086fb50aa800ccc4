/*
 * Holds one int constant per named preview image, with no methods or state.
 */
package de.fenverio.wordmix.theme;

public final class R$drawable {
  /**
   * These are compile-time constants, so Java copies their values into every class that reads
   * them; changing one requires recompiling those readers. random_preview sits far below the rest
   * (2131231011 versus 2131231037 onward).
   */
  public static final int random_preview = 2131231011;

  public static final int texture_blue_concrete_preview = 2131231037;

  public static final int texture_bricks_preview = 2131231038;

  public static final int texture_brown_rock_preview = 2131231039;

  public static final int texture_carpet_blue_preview = 2131231040;

  public static final int texture_coloured_glass_preview = 2131231041;

  public static final int texture_glassy_blue_preview = 2131231042;

  public static final int texture_gold_bark_preview = 2131231043;

  public static final int texture_gray_bricks_preview = 2131231044;

  public static final int texture_green_leaves_preview = 2131231045;

  public static final int texture_ice_preview = 2131231046;

  public static final int texture_jute_preview = 2131231047;

  public static final int texture_orange_glass_preview = 2131231048;

  public static final int texture_sahara_preview = 2131231049;

  /**
   * The sequence skips 2131231050 after texture_sahara_preview, so these constants are not a
   * contiguous range and must not be walked by adding one.
   */
  public static final int texture_waterdrops_preview = 2131231051;

  public static final int texture_wood_fine_preview = 2131231052;
}
