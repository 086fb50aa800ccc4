/*
 * One version heading row in the changelog list.
 */
package de.fenverio.wordmix.startscreen.changelog

data class Heading(val heading: String): ChangelogItem()
