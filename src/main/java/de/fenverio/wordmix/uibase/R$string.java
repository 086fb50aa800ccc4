/*
 * Holds a single int constant, custom_dictionary, with no methods or state.
 */
package de.fenverio.wordmix.uibase;

public final class R$string {
  public static final int custom_dictionary = 2131886160;
}
