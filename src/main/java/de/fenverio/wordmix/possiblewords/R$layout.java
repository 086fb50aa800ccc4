/*
 * Layout resource ids; PossibleWordsActivityBinding.inflate loads possible_words_activity.
 */
package de.fenverio.wordmix.possiblewords;

public final class R$layout {
    public static final int possible_word_list_item = 2131492977;
    public static final int possible_words_activity = 2131492978;
    public static final int possible_words_letter_item = 2131492979;
}
