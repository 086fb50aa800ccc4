package de.fenverio.ui.game;

/**
 * A single int constant that identifies a plurals resource, inlined when callers compile.
 */
public final class R$plurals {
  public static final int highscore_points = 2131755008;
}
