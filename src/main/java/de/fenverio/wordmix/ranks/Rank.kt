/*
 * One row of the rank list, flagging the player's own entry.
 */
package de.fenverio.wordmix.ranks

import de.fenverio.wordmix.data.stats.PlayerStats

data class Rank(
    val position: Int,
    val playerStats: PlayerStats,
    val isSelf: Boolean
)
