/*
 * Holds two named int constants, content and headers, for use by name.
 */
package de.fenverio.wordmix.settings;

public final class R$id {
  public static final int content = 2131296400;

  public static final int headers = 2131296495;
}
