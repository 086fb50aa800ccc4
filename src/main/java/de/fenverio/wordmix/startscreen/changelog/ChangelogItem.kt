/*
 * Sealed root type for the rows of the changelog list.
 */
package de.fenverio.wordmix.startscreen.changelog

sealed class ChangelogItem
