/*
 * Read-only game result totals, with a place that may be null.
 */
package de.fenverio.ui.results

data class GameStats(
    val place: Int?,
    val pointsTotal: Int,
    private val numberOfGames: Int,
    val numberOfWords: Int,
    val totalGames: Int,
)
