/*
 * Lists the two orientations, horizontal and vertical.
 */
package de.fenverio.wordmix.model

enum class Direction {
	HORIZONTAL,
	VERTICAL
}
