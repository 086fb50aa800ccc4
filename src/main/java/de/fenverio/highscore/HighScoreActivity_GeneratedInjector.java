/*
 * Declares one method that injects dependencies into a given HighScoreActivity.
 */
package de.fenverio.highscore;

public interface HighScoreActivity_GeneratedInjector {
    void injectHighScoreActivity(HighScoreActivity highScoreActivity);
}
