/*
 * Holds one menu resource ID, named highscores_optionsmenu.
 */
package de.fenverio.highscore;

public final class R$menu {
    public static final int highscores_optionsmenu = 2131623936;
}
