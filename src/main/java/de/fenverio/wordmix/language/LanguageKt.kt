/*
 * Tests whether a face is the joker "?" through three equivalent entry points.
 */
package de.fenverio.wordmix.language

fun isJoker(face: String): Boolean {
    return "?" == face
}

val String.isJoker: Boolean
    @JvmName("isJokerFace") get() = isJoker(this)

@JvmName("isJokerString")
fun String.isJoker(): Boolean = isJoker(this)
