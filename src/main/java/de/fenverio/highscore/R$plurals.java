/*
 * Holds two plurals resource IDs, named highscore_points and highscore_words.
 */
package de.fenverio.highscore;

public final class R$plurals {
    public static final int highscore_points = 2131755008;
    public static final int highscore_words = 2131755009;
}
