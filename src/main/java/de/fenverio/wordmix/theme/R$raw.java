/*
 * Holds one int constant per named raw entry; die1 to die5 each have a _44100 and a _48000
 * variant, while card1 to card3 have only _44100 and click, harp, magic_wand and tick have one
 * each.
 */
package de.fenverio.wordmix.theme;

public final class R$raw {
  public static final int card1_44100 = 2131820544;

  public static final int card2_44100 = 2131820545;

  public static final int card3_44100 = 2131820546;

  public static final int click = 2131820547;

  public static final int die1_44100 = 2131820548;

  public static final int die1_48000 = 2131820549;

  public static final int die2_44100 = 2131820550;

  public static final int die2_48000 = 2131820551;

  public static final int die3_44100 = 2131820552;

  public static final int die3_48000 = 2131820553;

  public static final int die4_44100 = 2131820554;

  public static final int die4_48000 = 2131820555;

  public static final int die5_44100 = 2131820556;

  public static final int die5_48000 = 2131820557;

  /**
   * harp is 2131820559, skipping 2131820558 after die5_48000's 2131820557, so the values have a
   * gap and cannot be indexed by offset.
   */
  public static final int harp = 2131820559;

  public static final int magic_wand = 2131820560;

  public static final int tick = 2131820561;
}
