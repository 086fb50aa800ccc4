/*
 * Declares the single hook that injects dependencies into a SuggestionInfoFragment.
 */
package de.fenverio.ui.game.info;

public interface SuggestionInfoFragment_GeneratedInjector {
  void injectSuggestionInfoFragment(SuggestionInfoFragment suggestionInfoFragment);
}
