package de.fenverio.wordmix.billing;

/**
 * Lets a component inject BuyUpgradeFragment; the fragment component implements it.
 */
public interface BuyUpgradeFragment_GeneratedInjector {
  void injectBuyUpgradeFragment(BuyUpgradeFragment buyUpgradeFragment);
}
