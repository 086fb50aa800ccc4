package de.fenverio.wordmix.model

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * A position on the board or in the window. The coordinates are mutable so that effects can move
 * a target in place.
 */
data class Point(var x: Float = 0f, var y: Float = 0f) {
    operator fun minus(other: Point) = Point(x - other.x, y - other.y)

    /** Euclidean length of this point seen as a vector. */
    val length: Float
        get() = sqrt(x * x + y * y)

    /** Sum of the absolute coordinates of this point seen as a vector. */
    val manhattanDistance: Float
        get() = abs(x) + abs(y)
}

fun manhattanDistance(a: Point, b: Point): Float = (a - b).manhattanDistance
