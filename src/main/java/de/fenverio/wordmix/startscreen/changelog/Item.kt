/*
 * One changelog entry row under a heading.
 */
package de.fenverio.wordmix.startscreen.changelog

data class Item(val item: String): ChangelogItem()
