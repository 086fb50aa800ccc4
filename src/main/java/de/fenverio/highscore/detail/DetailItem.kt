/*
 * Pairs a row title with a nullable value of any type for display.
 */
package de.fenverio.highscore.detail

data class DetailItem(val title: String, val value: Any?)
