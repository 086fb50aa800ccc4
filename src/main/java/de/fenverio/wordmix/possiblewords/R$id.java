/*
 * View ids looked up by the two binding classes: count, lettersGrid, listView and progressBar for
 * the activity screen, and image, pointsLabel and wordTextView for a list row.
 */
package de.fenverio.wordmix.possiblewords;

public final class R$id {
    public static final int count = 2131296407;
    public static final int image = 2131296510;
    public static final int lettersGrid = 2131296533;
    public static final int listView = 2131296544;
    public static final int pointsLabel = 2131296659;
    public static final int progressBar = 2131296675;
    public static final int wordTextView = 2131296887;
}
