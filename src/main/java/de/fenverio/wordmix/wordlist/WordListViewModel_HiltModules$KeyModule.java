/*
 * Returns a fixed string literal naming WordListViewModel, not one derived from a class reference.
 */
package de.fenverio.wordmix.wordlist;

public final class WordListViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "de.fenverio.wordmix.wordlist.WordListViewModel";
  }
}
