/*
 * Pairs a Rank with the count the results screen shows.
 */
package de.fenverio.wordmix.results

import de.fenverio.wordmix.database.entities.Rank

internal data class RankData(val rank: Rank, val count: Int)
