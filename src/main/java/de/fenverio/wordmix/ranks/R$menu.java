/*
 * One menu resource id for the rank list options menu.
 */
package de.fenverio.wordmix.ranks;

public final class R$menu {
    public static final int ranklist_optionsmenu = 2131623938;
}
