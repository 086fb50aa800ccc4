/*
 * Declares the single hook that injects dependencies into a WordInfoFragment.
 */
package de.fenverio.ui.game.info;

public interface WordInfoFragment_GeneratedInjector {
  void injectWordInfoFragment(WordInfoFragment wordInfoFragment);
}
