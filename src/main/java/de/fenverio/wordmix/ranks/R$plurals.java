/*
 * Plurals ids; highscore_words has the same value as in possiblewords.
 */
package de.fenverio.wordmix.ranks;

public final class R$plurals {
    public static final int highscore_points = 2131755008;
    public static final int highscore_words = 2131755009;
    public static final int rank_number_of_games = 2131755012;
}
