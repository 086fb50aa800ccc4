package de.fenverio.wordmix.model

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * A position on the board (x and y in board units), or a difference of two.
 */
data class Point(var x: Float = 0f, var y: Float = 0f) {
    operator fun plus(o: Point) = Point(x + o.x, y + o.y)
    operator fun minus(o: Point) = Point(x - o.x, y - o.y)
    operator fun div(f: Float) = Point(x / f, y / f)

    val length: Float get() = sqrt(x * x + y * y)
    val manhattanDistance: Float get() = abs(x) + abs(y)
}

/** The point at t (0 gives a, 1 gives b) on the line from a to b. */
fun interpolated(a: Point, b: Point, t: Float) = Point(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)

fun manhattanDistance(a: Point, b: Point): Float = (a - b).manhattanDistance
