/*
 * Two int constants that identify animation resources. Javac copies their values into any calling
 * code when it compiles.
 */
package de.fenverio.ui.game;

public final class R$anim {
  public static final int push_up_in = 2130772010;

  public static final int push_up_out = 2130772011;
}
