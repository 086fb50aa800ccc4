/*
 * Holds one named int constant, selectable_activatable_background, for use by name.
 */
package de.fenverio.wordmix.settings;

public final class R$drawable {
  public static final int selectable_activatable_background = 2131231027;
}
