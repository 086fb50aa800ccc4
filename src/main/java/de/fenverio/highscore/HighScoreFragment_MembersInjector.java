/*
 * Writes the supplied Navigation directly into the navigation field of a HighScoreFragment
 * instance, without a null check.
 */
package de.fenverio.highscore;

import de.fenverio.wordmix.base.navigation.Navigation;

public final class HighScoreFragment_MembersInjector {
    public static void injectNavigation(HighScoreFragment instance, Navigation navigation) {
        instance.navigation = navigation;
    }
}
