/*
 * Sides of a letter; wouldOverlap maps each to a neighbouring cell.
 */
package de.fenverio.wordmix.model

enum class Link {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
}
