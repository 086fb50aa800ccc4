/*
 * One plurals id, whose value matches highscore_words in the ranks package.
 */
package de.fenverio.wordmix.possiblewords;

public final class R$plurals {
    public static final int highscore_words = 2131755009;
}
