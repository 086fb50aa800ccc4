package de.fenverio.wordmix.billing;

/**
 * Hilt keys the ViewModel by BuyUpgradeFragmentViewModel's fully qualified name.
 */
public final class BuyUpgradeFragmentViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "de.fenverio.wordmix.billing.BuyUpgradeFragmentViewModel";
  }
}
