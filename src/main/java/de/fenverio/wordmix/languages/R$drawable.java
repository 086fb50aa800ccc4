/*
 * Holds int resource ids for flag images, one per language code plus a math entry, and a separate
 * globe icon. Each constant is a handle for Android resource lookup, not a value to compute with.
 */
package de.fenverio.wordmix.languages;

public final class R$drawable {
    public static final int flag_cz = 2131230864;
    public static final int flag_de = 2131230865;
    public static final int flag_en = 2131230866;
    public static final int flag_es = 2131230867;
    public static final int flag_fi = 2131230868;
    public static final int flag_fr = 2131230869;
    public static final int flag_gr = 2131230870;
    public static final int flag_hu = 2131230871;
    public static final int flag_it = 2131230872;
    public static final int flag_jp = 2131230873;
    public static final int flag_math = 2131230874;
    public static final int flag_nl = 2131230875;
    public static final int flag_pl = 2131230876;
    public static final int flag_pt = 2131230877;
    public static final int flag_ro = 2131230878;
    public static final int flag_ru = 2131230879;
    public static final int flag_tr = 2131230880;
    /**
     * ic_globe is not part of the consecutive run of flag values, so stepping through the flag ids
     * never reaches it.
     */
    public static final int ic_globe = 2131230902;
}
