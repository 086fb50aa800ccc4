/*
 * Builds a per-language leaderboard as a flow. Stored ranking rows from the DAO are first merged
 * with the local player's freshly computed stats, then sorted by the chosen metric and numbered.
 * Each DAO emission passes through both steps again, and both run on the Default dispatcher.
 */
package de.fenverio.wordmix.ranks

import de.fenverio.wordmix.data.stats.StatsDao
import de.fenverio.wordmix.data.stats.StatsManager
import de.fenverio.wordmix.language.LanguageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class RanksManager(
    private val statsManager: StatsManager,
    private val statsDao: StatsDao,
) {
    private fun getAllRanks(languageType: LanguageType) = statsDao
        .getRanks(languageType.id)
        .map {
            val myPlayerId = statsManager.playerId
            val myStats = statsManager.createMyStats(languageType)
            // replace the stored entry of the local player with the freshly computed stats
            if (myStats != null && it.isNotEmpty()) {
                it.filterNot { stats -> stats.playerId == myPlayerId } + myStats
            } else {
                it
            }
        }
        .flowOn(Dispatchers.Default)

    fun getOrderedRanks(languageType: LanguageType, orderBy: OrderBy) = getAllRanks(languageType).map { list ->
        val myPlayerId = statsManager.playerId

        list
            .sortedByDescending { candidate ->
                when (orderBy) {
                    // Every metric becomes a Float, so one descending sort handles both counts and
                    // ratios.
                    OrderBy.TOTAL_POINTS -> candidate.pointsTotal.toFloat()
                    OrderBy.DISTINCT_WORDS -> candidate.numberOfDistinctWords.toFloat()
                    OrderBy.POINTS_PER_MINUTE -> candidate.pointsTotal.toFloat() / (candidate.elapsedTime / 60f)
                    OrderBy.POINTS_PER_WORD -> candidate.pointsTotal.toFloat() / candidate.numberOfWords
                    OrderBy.POINTS_PER_GAME -> candidate.pointsTotal.toFloat() / candidate.numberOfGames
                }
            }
            .mapIndexed { index, s -> Rank(index + 1, s, s.playerId == myPlayerId) }
    }.flowOn(Dispatchers.Default)
}
