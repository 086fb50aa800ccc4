/*
 * Holds the string resource IDs of the high score module, each a compile-time int constant that a
 * resource lookup turns into text at runtime.
 */
package de.fenverio.highscore;

public final class R$string {
    /**
     * Because these are static final ints, Java inlines them into the code that uses them, so
     * changing a value here does not update callers compiled earlier.
     */
    public static final int all_tiles = 2131886112;
    public static final int best_word = 2131886117;
    public static final int clear_highscores = 2131886148;
    public static final int clear_highscores_question = 2131886149;
    public static final int close = 2131886151;
    public static final int dictionary = 2131886197;
    public static final int filter_highscore_language = 2131886211;
    public static final int highscore_detail_title = 2131886223;
    public static final int letters_used = 2131886251;
    public static final int longest_word = 2131886252;
    public static final int points = 2131886370;
    public static final int prefs_number_of_letters = 2131886406;
    public static final int prefs_number_of_letters_suffix = 2131886408;
    public static final int time_elapsed_since_game_start = 2131886596;
    public static final int words = 2131886630;
}
