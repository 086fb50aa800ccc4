/*
 * Declares one method that receives a WordListActivity instance to inject; it holds no state.
 */
package de.fenverio.wordmix.wordlist;

public interface WordListActivity_GeneratedInjector {
  void injectWordListActivity(WordListActivity wordListActivity);
}
