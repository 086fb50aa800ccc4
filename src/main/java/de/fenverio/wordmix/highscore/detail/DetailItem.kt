/*
 * One label and value row of a detail dialog, where the value may be any object and is shown as
 * its text.
 */
package de.fenverio.wordmix.highscore.detail

data class DetailItem(
        val title: String,
        val value: Any?
)
