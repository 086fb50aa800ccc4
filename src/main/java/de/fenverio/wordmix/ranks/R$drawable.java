/*
 * One drawable resource id, named go_pro.
 */
package de.fenverio.wordmix.ranks;

public final class R$drawable {
    public static final int go_pro = 2131230882;
}
