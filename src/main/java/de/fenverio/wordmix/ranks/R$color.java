/*
 * Color resource ids named for first, second and third place medals.
 */
package de.fenverio.wordmix.ranks;

public final class R$color {
    public static final int rank_medal_first = 2131100439;
    public static final int rank_medal_second = 2131100440;
    public static final int rank_medal_third = 2131100441;
}
