/*
 * Declares one method that receives a RateAppDialog instance to inject; it holds no state.
 */
package de.fenverio.wordmix.startscreen;

public interface RateAppDialog_GeneratedInjector {
  void injectRateAppDialog(RateAppDialog rateAppDialog);
}
