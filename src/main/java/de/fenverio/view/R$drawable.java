/*
 * Holds the integer Android resource identifier for the texture_star drawable.
 */
package de.fenverio.view;

public final class R$drawable {

        public static final int texture_star = 0x7f08014a;

}
