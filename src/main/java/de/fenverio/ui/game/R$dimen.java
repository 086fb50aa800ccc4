/*
 * A single int constant that identifies a dimension resource, inlined into callers at compile
 * time.
 */
package de.fenverio.ui.game;

public final class R$dimen {
  public static final int defaultZoom = 2131165283;
}
