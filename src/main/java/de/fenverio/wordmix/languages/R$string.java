/*
 * Maps each language label name to its int string resource id. The language codes match the flag
 * image ids, and there are extra entries for all languages, an undefined language and a
 * default-language preference. Android resolves these ids to text for the current locale.
 */
package de.fenverio.wordmix.languages;

public final class R$string {
    public static final int language_all = 2131886230;
    /**
     * The values skip a number here and again before language_pl, so the ids are not contiguous
     * and must not be reached by adding an offset.
     */
    public static final int language_cz = 2131886231;
    public static final int language_de = 2131886233;
    public static final int language_en = 2131886234;
    public static final int language_es = 2131886235;
    public static final int language_fi = 2131886236;
    public static final int language_fr = 2131886237;
    public static final int language_gr = 2131886238;
    public static final int language_hu = 2131886239;
    public static final int language_it = 2131886240;
    public static final int language_jp = 2131886241;
    public static final int language_math = 2131886242;
    public static final int language_nl = 2131886243;
    public static final int language_pl = 2131886245;
    public static final int language_pt = 2131886246;
    public static final int language_ro = 2131886247;
    public static final int language_ru = 2131886248;
    public static final int language_tr = 2131886249;
    public static final int language_undefined = 2131886250;
    public static final int prefs_default_language = 2131886393;
}
