/*
 * One array resource id, named for rank sort choices.
 */
package de.fenverio.wordmix.ranks;

public final class R$array {
    public static final int rank_sort_items = 2130903042;
}
