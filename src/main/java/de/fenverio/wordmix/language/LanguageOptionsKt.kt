/*
 * Converts language options between three forms: a bitmask Long, an explicit list, and stored
 * boolean preferences. It also adds a membership check for each option. asLongValue and
 * LanguageOptions(Long) undo each other, because every option owns one distinct bit.
 */
package de.fenverio.wordmix.language

import android.content.SharedPreferences

fun LanguageOptions(values: Long): Set<LanguageOption> {
    val set = hashSetOf<LanguageOption>()
    LanguageOption.values().forEach {
        // The mask checks that every bit of the option is set. A value of 0 gives an empty set,
        // and 5 (bits 1 and 4) gives USE_QU_TILES and ALLOW_CUSTOM_WORDS; bits that no option uses
        // are ignored.
        if ((it.value and values) == it.value)
            set += it
    }
    return set
}

fun LanguageOptions(vararg options: LanguageOption): Set<LanguageOption> {
    return options.toSet()
}

fun LanguageOptions(prefs: SharedPreferences): Set<LanguageOption> {
    return LanguageOption.values().filter {
        // A missing key falls back to the option's default, so with no stored preferences
        // ALLOW_TWO_LETTER_WORDS, ALLOW_CUSTOM_WORDS, USE_JOKER_TILES and USE_FRENCH_K_TILES are
        // on.
        prefs.getBoolean(it.prefKey, it.default)
    }.toSet()
}

/**
 * ORs all option bits together. An empty collection gives 0, and duplicates do not change the
 * value, so USE_QU_TILES twice plus ALLOW_TWO_LETTER_WORDS gives 3.
 */
val Collection<LanguageOption>.asLongValue: Long
    get() = map { it.value }.fold(0L) { acc, i -> acc or i }

fun Collection<LanguageOption>.hasJokerTiles() = contains(LanguageOption.USE_JOKER_TILES)
fun Collection<LanguageOption>.hasQuTiles() = contains(LanguageOption.USE_QU_TILES)
fun Collection<LanguageOption>.hasTwoLetterWords() = contains(LanguageOption.ALLOW_TWO_LETTER_WORDS)
fun Collection<LanguageOption>.hasCustomWords() = contains(LanguageOption.ALLOW_CUSTOM_WORDS)
fun Collection<LanguageOption>.hasSeparateGroups() = contains(LanguageOption.ALLOW_SEPARATE_GROUPS)
fun Collection<LanguageOption>.hasGermanUmlautTiles() = contains(LanguageOption.USE_GERMAN_UMLAUT_TILES)
fun Collection<LanguageOption>.hasGermanSzTiles() = contains(LanguageOption.USE_GERMAN_SZ_TILES)
fun Collection<LanguageOption>.hasRomanianTiles() = contains(LanguageOption.USE_ROMANIAN_TILES)
fun Collection<LanguageOption>.hasHungarianLyTiles() = contains(LanguageOption.USE_HUNGARIAN_LY_TILES)
fun Collection<LanguageOption>.hasSpanishLlTiles() = contains(LanguageOption.USE_SPANISH_LL_TILES)
fun Collection<LanguageOption>.hasSpanishChTiles() = contains(LanguageOption.USE_SPANISH_CH_TILES)
fun Collection<LanguageOption>.hasSpanishDiacritics() = contains(LanguageOption.USE_SPANISH_DIACRITICS)
fun Collection<LanguageOption>.hasSpanishDiacriticsTiles() = contains(LanguageOption.USE_SPANISH_DIACRITICS_TILES)
fun Collection<LanguageOption>.hasFrenchDiacritics() = contains(LanguageOption.USE_FRENCH_DIACRITICS)
fun Collection<LanguageOption>.hasFrenchKTiles() = contains(LanguageOption.USE_FRENCH_K_TILES)
fun Collection<LanguageOption>.hasFrenchWTiles() = contains(LanguageOption.USE_FRENCH_W_TILES)
fun Collection<LanguageOption>.hasPortugueseDiacritics() = contains(LanguageOption.USE_PORTUGUESE_DIACRITICS)
fun Collection<LanguageOption>.hasItalianDiacritics() = contains(LanguageOption.USE_ITALIAN_DIACRITICS)
fun Collection<LanguageOption>.hasDutchDiacritics() = contains(LanguageOption.USE_DUTCH_DIACRITICS)
fun Collection<LanguageOption>.hasHungarianDiacritics() = contains(LanguageOption.USE_HUNGARIAN_DIACRITICS)
fun Collection<LanguageOption>.hasHiraganaRomaji() = contains(LanguageOption.USE_HIRAGANA_ROMAJI)
fun Collection<LanguageOption>.hasMathRoundDiv() = contains(LanguageOption.MATH_ROUND_DIV)
fun Collection<LanguageOption>.hasMathLeadingZeros() = contains(LanguageOption.MATH_LEADING_ZEROS)
