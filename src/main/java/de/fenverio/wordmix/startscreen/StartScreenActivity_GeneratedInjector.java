/*
 * Declares one method that receives a StartScreenActivity instance to inject; it holds no state.
 */
package de.fenverio.wordmix.startscreen;

public interface StartScreenActivity_GeneratedInjector {
  void injectStartScreenActivity(StartScreenActivity startScreenActivity);
}
