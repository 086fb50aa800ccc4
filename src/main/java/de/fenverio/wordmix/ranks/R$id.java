/*
 * Resource ids, one int per view or item name used in the ranking package, covering list, filter,
 * sort, dialog button and refresh names. Each int is resolved by Android at runtime.
 */
package de.fenverio.wordmix.ranks;

public final class R$id {
    public static final int cancelButton = 2131296368;
    public static final int content = 2131296400;
    public static final int emptyView = 2131296452;
    public static final int first_criteria = 2131296467;
    /**
     * Same value as image in the possiblewords id class, so both packages refer to one shared id.
     */
    public static final int image = 2131296510;
    public static final int languageFilterLayout = 2131296526;
    public static final int language_spinner = 2131296527;
    public static final int linearLayout1 = 2131296539;
    public static final int list_of_words = 2131296546;
    public static final int name = 2131296613;
    public static final int okButton = 2131296637;
    public static final int place = 2131296657;
    public static final int preferences = 2131296667;
    public static final int recyclerView = 2131296683;
    public static final int refresh = 2131296685;
    public static final int second_criteria = 2131296731;
    public static final int sortBy = 2131296757;
    public static final int swipeLayout = 2131296798;
}
