/*
 * Writes the supplied Analytics directly into the analytics field of a HighScoreActivity instance.
 */
package de.fenverio.highscore;

import de.fenverio.wordmix.analytics.Analytics;

public final class HighScoreActivity_MembersInjector {
    public static void injectAnalytics(HighScoreActivity instance, Analytics analytics) {
        instance.analytics = analytics;
    }
}
