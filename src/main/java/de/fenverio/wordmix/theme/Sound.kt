/*
 * Names each sound effect a theme can request; DefaultSoundTheme maps each to clip ids.
 */
package de.fenverio.wordmix.theme

enum class Sound {
    CLICK,
    HARP,
    DIE1,
    DIE2,
    TICK,
    MAGIC_WAND,
    CARD
}
