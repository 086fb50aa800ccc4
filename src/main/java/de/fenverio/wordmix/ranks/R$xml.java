/*
 * One xml resource id, named for the rank list preferences.
 */
package de.fenverio.wordmix.ranks;

public final class R$xml {
    public static final int ranklist_preferences = 2132082697;
}
