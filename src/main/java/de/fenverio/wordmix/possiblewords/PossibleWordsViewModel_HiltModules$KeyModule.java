package de.fenverio.wordmix.possiblewords;

public final class PossibleWordsViewModel_HiltModules$KeyModule {
  // Key under which the view model is registered
  public static String provide() {
    // Spells the fully qualified name of PossibleWordsViewModel in this package; keep them in
    // step.
    return "de.fenverio.wordmix.possiblewords.PossibleWordsViewModel";
  }
}
