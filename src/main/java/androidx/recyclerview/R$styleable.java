/*
 * Declares the attribute ID array for RecyclerView and named int positions into it. Code that
 * reads styled attributes can then pick a value by name instead of by raw slot.
 */
package androidx.recyclerview;

public final class R$styleable {
    /**
     * Order matters: each RecyclerView_* constant below is a zero-based slot in this array. For
     * example, RecyclerView_spanCount = 10 selects the eleventh entry, so reordering the entries
     * would shift every lookup.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969217, 2130969535, 2130969599, 2130969614};
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    /**
     * Slots 0 through 11 are each named by exactly one constant, covering all twelve array
     * entries.
     */
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
