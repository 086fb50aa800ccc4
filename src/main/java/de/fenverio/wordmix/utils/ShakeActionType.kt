/*
 * Enumerates actions a shake can trigger, numbered 0 to 3.
 */
package de.fenverio.wordmix.utils

enum class ShakeActionType(value: Int) {
    None(0),
    Rearrange(1),
    NewGame(2),
    ShuffleFree(3)
}
