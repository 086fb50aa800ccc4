/*
 * Lists the integer view IDs of the high score layouts. The binding classes pass these IDs to
 * findChildViewById, and if a view is missing they reuse its ID to name it in the thrown error.
 */
package de.fenverio.highscore;

public final class R$id {
    public static final int clear = 2131296383;
    /**
     * Changing an ID here without a matching view in the layout makes the binding that looks it up
     * throw.
     */
    public static final int first_criteria = 2131296467;
    public static final int image = 2131296510;
    public static final int language = 2131296525;
    public static final int language_spinner = 2131296527;
    public static final int letters_spinner = 2131296534;
    public static final int listView = 2131296544;
    public static final int list_of_words = 2131296546;
    public static final int place = 2131296657;
    public static final int ranklist = 2131296680;
    public static final int second_criteria = 2131296731;
    public static final int sortBy = 2131296757;
    public static final int sortByLayout = 2131296758;
}
