/*
 * Enumerates the game options. Each has its own single bit for packing into a Long, a preference
 * key, and a default used when no preference is stored.
 */
package de.fenverio.wordmix.language

enum class LanguageOption(val value: Long, val prefKey: String, val default: Boolean = false) {
    USE_QU_TILES(1, "use_qu_tiles"),
    ALLOW_TWO_LETTER_WORDS(2, "allow_two_letter_words", true),
    ALLOW_CUSTOM_WORDS(4, "allow_custom_words", true),
    /**
     * Bits 0 to 15 are all held by other entries, and enum order does not follow bit order. A new
     * option must choose a bit that no entry uses, or LanguageOptions(Long) would report both
     * options.
     */
    USE_JOKER_TILES(1L shl 16, "use_joker_tiles", true),

    ALLOW_SEPARATE_GROUPS(8, "allow_separate_groups"),

    // German
    USE_GERMAN_UMLAUT_TILES(16, "use_german_umlaut_tiles"),
    USE_GERMAN_SZ_TILES(1L shl 20, "use_german_sz_tiles"),

    // Romanian
    USE_ROMANIAN_TILES(32, "use_romanian_tiles"),

    // Hungarian long 'ly'
    USE_HUNGARIAN_LY_TILES(64, "use_hungarian_ly_tiles"),

    // Spanish
    USE_SPANISH_LL_TILES(128, "use_spanish_ll_tiles"),
    USE_SPANISH_CH_TILES(256, "use_spanish_ch_tiles"),
    USE_SPANISH_DIACRITICS(1L shl 10, "use_spanish_diacritics"),
    USE_SPANISH_DIACRITICS_TILES(1L shl 11, "use_spanish_diacritics_tiles"),

    // French
    USE_FRENCH_DIACRITICS(512, "use_french_diacritics"),
    USE_FRENCH_K_TILES(1L shl 18, "use_french_k_tiles", true),
    USE_FRENCH_W_TILES(1L shl 19, "use_french_w_tiles"),

    // Portuguese
    USE_PORTUGUESE_DIACRITICS(1L shl 12, "use_portuguese_diacritics"),

    // Italian
    USE_ITALIAN_DIACRITICS(1L shl 13, "use_italian_diacritics"),

    // Dutch
    USE_DUTCH_DIACRITICS(1L shl 14, "use_dutch_diacritics"),

    // Hungarian accent characters
    USE_HUNGARIAN_DIACRITICS(1L shl 15, "use_hungarian_diacritics"),

    // Japanese
    USE_HIRAGANA_ROMAJI(1L shl 17, "use_hiragana_romaji"),

    // Math
    MATH_ROUND_DIV(1L shl 21, "math_round_div"),
    MATH_LEADING_ZEROS(1L shl 22, "math_leading_zeros"),
}
