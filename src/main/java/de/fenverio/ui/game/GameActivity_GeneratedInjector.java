/*
 * Declares one injection entry point that takes a GameActivity; implementers decide how its
 * members get filled.
 */
package de.fenverio.ui.game;

public interface GameActivity_GeneratedInjector {
  void injectGameActivity(GameActivity gameActivity);
}
