/*
 * Returns the fully qualified HighScoreFragmentViewModel class name as a fixed string key.
 */
package de.fenverio.highscore;

public final class HighScoreFragmentViewModel_HiltModules$KeyModule {
    public static String provide() {
        return "de.fenverio.highscore.HighScoreFragmentViewModel";
    }
}
