/*
 * Groups attribute ID arrays for colour state list items, font families, gradient colours and
 * SwipeRefreshLayout. Only the SwipeRefreshLayout array has a named slot constant here.
 */
package androidx.swiperefreshlayout;

public final class R$styleable {
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968627, 2130969207};
    public static final int[] FontFamily = {2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969099, 2130969108, 2130969109, 2130969110, 2130969836};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    public static final int[] SwipeRefreshLayout = {2130969655};
    /**
     * Zero-based slot into the one-entry SwipeRefreshLayout array, so it selects that array's sole
     * attribute.
     */
    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;
}
