/*
 * Holds one integer array resource ID, named sort_highscores_items.
 */
package de.fenverio.highscore;

public final class R$array {
    public static final int sort_highscores_items = 2130903045;
}
