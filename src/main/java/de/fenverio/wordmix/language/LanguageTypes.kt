/*
 * Defines the fixed set of selectable game languages. Each entry carries a numeric id, a string
 * resource for its display name, a short label, a flag drawable, an optional locale code and the
 * options that language supports. Most entries take that option set from the companion of the
 * matching language class, so it is defined once there. The companion maps stored ids back to
 * entries and builds the ordered list used for language selection.
 */
package de.fenverio.wordmix.language

import android.content.Context

import de.fenverio.wordmix.language.impl.Czech
import de.fenverio.wordmix.language.impl.Dutch
import de.fenverio.wordmix.language.impl.English
import de.fenverio.wordmix.language.impl.Finnish
import de.fenverio.wordmix.language.impl.French
import de.fenverio.wordmix.language.impl.German
import de.fenverio.wordmix.language.impl.Greek
import de.fenverio.wordmix.language.impl.Hiragana
import de.fenverio.wordmix.language.impl.Hungarian
import de.fenverio.wordmix.language.impl.Italian
import de.fenverio.wordmix.language.impl.Math
import de.fenverio.wordmix.language.impl.Polish
import de.fenverio.wordmix.language.impl.Portuguese
import de.fenverio.wordmix.language.impl.Romanian
import de.fenverio.wordmix.language.impl.Russian
import de.fenverio.wordmix.language.impl.Spanish
import de.fenverio.wordmix.language.impl.Turkish
import de.fenverio.wordmix.languages.R

/**
 * Ids are matched by from(), so each must stay unique and stable; a changed id would map
 * previously stored values to a different entry or to UNDEFINED.
 */
enum class LanguageTypes(
    override val id: Int,
    override val fullName: Int,
    override val shortName: String?,
    override val flag: Int,
    override val localeCode: String?,
    override val availableOptions: Collection<LanguageOption>
) : LanguageType {
    /**
     * Pseudo entry meaning every language: negative id, no short name or locale code, and no
     * options.
     */
    ALL(
        -1,
        R.string.language_all,
        null,
        R.drawable.ic_globe,
        null,
        setOf()
    ),
    /**
     * Fallback returned by from() for any id that matches no entry; its flag resource is 0 and it
     * has no locale code.
     */
    UNDEFINED(
        0,
        R.string.language_undefined,
        "-",
        0,
        null,
        setOf(
            LanguageOption.ALLOW_TWO_LETTER_WORDS,
            LanguageOption.ALLOW_SEPARATE_GROUPS,
            LanguageOption.USE_JOKER_TILES,
            LanguageOption.USE_QU_TILES,
        )
    ),
    ENGLISH(
        1,
        R.string.language_en,
        "EN",
        R.drawable.flag_en,
        "en",
        English.availableOptions
    ),
    GERMAN(
        2,
        R.string.language_de,
        "DE",
        R.drawable.flag_de,
        "de",
        German.availableOptions
    ),
    ROMANIAN(
        3,
        R.string.language_ro,
        "RO",
        R.drawable.flag_ro,
        "ro",
        Romanian.availableOptions
    ),
    SPANISH(
        4,
        R.string.language_es,
        "ES",
        R.drawable.flag_es,
        "es",
        Spanish.availableOptions
    ),
    FRENCH(
        5,
        R.string.language_fr,
        "FR",
        R.drawable.flag_fr,
        "fr",
        French.availableOptions
    ),
    /**
     * Uses a formula label instead of a country code and has a null locale code, like ALL and
     * UNDEFINED.
     */
    MATHS(
        6,
        R.string.language_math,
        "x+y",
        R.drawable.flag_math,
        null,
        Math.availableOptions
    ),
    ITALIAN(
        7,
        R.string.language_it,
        "IT",
        R.drawable.flag_it,
        "it",
        Italian.availableOptions
    ),
    DUTCH(
        8,
        R.string.language_nl,
        "NL",
        R.drawable.flag_nl,
        "nl",
        Dutch.availableOptions
    ),
    RUSSIAN(
        9,
        R.string.language_ru,
        "RU",
        R.drawable.flag_ru,
        "ru",
        Russian.availableOptions
    ),
    PORTUGUESE(
        10,
        R.string.language_pt,
        "PT",
        R.drawable.flag_pt,
        "pt",
        Portuguese.availableOptions
    ),
    /**
     * The short label and the locale code can differ: here GR versus el, as for HIRAGANA (JP, ja)
     * and CZECH (CZ, cs).
     */
    GREEK(
        11,
        R.string.language_gr,
        "GR",
        R.drawable.flag_gr,
        "el",
        Greek.availableOptions
    ),
    HUNGARIAN(
        12,
        R.string.language_hu,
        "HU",
        R.drawable.flag_hu,
        "hu",
        Hungarian.availableOptions
    ),
    TURKISH(
        13,
        R.string.language_tr,
        "TR",
        R.drawable.flag_tr,
        "tr",
        Turkish.availableOptions
    ),
    HIRAGANA(
        14,
        R.string.language_jp,
        "JP",
        R.drawable.flag_jp,
        "ja",
        Hiragana.availableOptions
    ),
    POLISH(
        15,
        R.string.language_pl,
        "PL",
        R.drawable.flag_pl,
        "pl",
        Polish.availableOptions
    ),
    CZECH(
        16,
        R.string.language_cz,
        "CZ",
        R.drawable.flag_cz,
        "cs",
        Czech.availableOptions
    ),
    FINNISH(
        17,
        R.string.language_fi,
        "FI",
        R.drawable.flag_fi,
        "fi",
        Finnish.availableOptions
    );

    companion object {
        /**
         * Linear search over all entries; an unknown id such as 99 yields UNDEFINED, not ALL,
         * while -1 yields ALL.
         */
        fun from(id: Int) = LanguageTypes.values().find { it.id == id } ?: UNDEFINED

        fun getTypesForSelection(context: Context, includeUndefined: Boolean = false, includeAll: Boolean = false): List<LanguageTypes> {
            // Removes the three special entries and sorts the rest by their display name for the
            // given context. It then re-adds them in fixed spots: ALL first if requested, MATHS
            // always after the sorted languages, UNDEFINED last if requested. With both flags true
            // the result is ALL, the 16 sorted languages, MATHS, UNDEFINED: 19 items.
            return LanguageTypes.values()
                .filter { it !in setOf(ALL, UNDEFINED, MATHS) }
                .toMutableList()
                .apply { if (size > 1) sortBy { it.getFullName(context) } }
                .apply { if (includeAll) add(0, ALL) }
                .apply { add(MATHS) }
                .apply { if (includeUndefined) add(UNDEFINED) }
        }
    }
}
