/*
 * Links a version code to the string-array resource with its changelog lines and to its display
 * name.
 */
package de.fenverio.wordmix.startscreen.changelog

data class VersionInfo(
    val code: Int,
    val arrayResId: Int,
    val name: String
)
