/*
 * String resource ids used by the ranking package, one int per text name. They cover a close
 * label, a language filter, a name error, refresh, and counts of games, words and points. Some of
 * these (rank_prefs_*) are named for preference entries.
 */
package de.fenverio.wordmix.ranks;

public final class R$string {
    public static final int close = 2131886151;
    public static final int filter_highscore_language = 2131886211;
    public static final int rank_name_error = 2131886476;
    public static final int rank_number_of_distinct_words = 2131886478;
    public static final int rank_number_of_perfect_games = 2131886479;
    public static final int rank_prefs_elapsed = 2131886480;
    public static final int rank_prefs_language = 2131886483;
    public static final int rank_prefs_number_of_games = 2131886485;
    public static final int rank_prefs_points_total = 2131886486;
    public static final int rank_prefs_total_words = 2131886489;
    public static final int rank_refresh = 2131886492;
}
