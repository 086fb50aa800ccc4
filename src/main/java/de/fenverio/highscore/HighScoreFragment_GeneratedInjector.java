/*
 * Declares one method that injects dependencies into a given HighScoreFragment.
 */
package de.fenverio.highscore;

public interface HighScoreFragment_GeneratedInjector {
    void injectHighScoreFragment(HighScoreFragment highScoreFragment);
}
