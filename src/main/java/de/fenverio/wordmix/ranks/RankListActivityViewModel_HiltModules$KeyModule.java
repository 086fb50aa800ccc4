package de.fenverio.wordmix.ranks;

public final class RankListActivityViewModel_HiltModules$KeyModule {
  // Key under which the view model is registered
  public static String provide() {
    // Spells the fully qualified name of RankListActivityViewModel in this package; keep them in
    // step.
    return "de.fenverio.wordmix.ranks.RankListActivityViewModel";
  }
}
