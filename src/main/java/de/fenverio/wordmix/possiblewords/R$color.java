/*
 * Two color resource ids, named for joker and mandatory entries.
 */
package de.fenverio.wordmix.possiblewords;

public final class R$color {
    public static final int possible_words_joker = 2131100427;
    public static final int possible_words_mandatory = 2131100428;
}
