/*
 * One dialog row: a label and a value of any type.
 */
package de.fenverio.wordmix.ranks.detail

data class DetailItem(val title: String, val value: Any?)
