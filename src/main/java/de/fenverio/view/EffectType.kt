/*
 * Distinguishes three effect kinds; no behaviour is attached here.
 */
package de.fenverio.view

enum class EffectType {
    NEW_WORD,
    NEW_DISTINCT_WORD,
    HINT
}
