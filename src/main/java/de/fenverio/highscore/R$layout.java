/*
 * Holds the layout resource IDs of the high score module. The three binding classes inflate
 * highscore_fragment, highscore_fragment_twopane and highscore_list_item respectively.
 */
package de.fenverio.highscore;

public final class R$layout {
    public static final int highscore_detail_item = 2131492913;
    public static final int highscore_fragment = 2131492914;
    public static final int highscore_fragment_twopane = 2131492915;
    public static final int highscore_list_item = 2131492916;
    public static final int simple_list_item_activated = 2131493013;
}
