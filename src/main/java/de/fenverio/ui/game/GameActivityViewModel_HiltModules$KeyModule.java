/*
 * Holds a single static method that returns one constant string, the package name followed by
 * GameActivityViewModel.
 */
package de.fenverio.ui.game;

public final class GameActivityViewModel_HiltModules$KeyModule {

  public static String provide( ) {
    return "de.fenverio.ui.game.GameActivityViewModel";
  }
}
