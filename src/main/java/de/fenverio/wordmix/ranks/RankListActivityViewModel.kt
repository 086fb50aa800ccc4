/*
 * Holds the rank list screen state. Changing the ordering or language filter restarts the ranks
 * query, and each result is trimmed to the limit plus the player's neighbourhood before being
 * published as LiveData. On creation it may post and then fetch stats, while synchronise only
 * fetches.
 */
package de.fenverio.wordmix.ranks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.stats.RanksSynchroniser
import de.fenverio.wordmix.language.LanguageTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class RankListActivityViewModel(
    private val ranksManager: RanksManager,
    private val synchroniser: RanksSynchroniser,
    private val analytics: Analytics,
    prefs: AppPreferences
) : ViewModel() {

    val synchronising = MutableLiveData(false)
    val orderBy = MutableStateFlow(OrderBy.TOTAL_POINTS)
    val filterLanguage = MutableStateFlow(LanguageTypes.ALL)
    val limit = MutableStateFlow(25)

    /**
     * flatMapLatest drops the previous query whenever either input changes, so only the newest
     * ordering and language emit.
     */
    private val orderedRanks: Flow<List<Rank>> = combine(orderBy, filterLanguage) { a, b -> a to b }
        .flatMapLatest { (orderBy, language) ->
            ranksManager.getOrderedRanks(language, orderBy)
        }

    private val _data = combine(orderedRanks, limit, orderBy) { data, limit, orderBy ->
        val compacted = compactRankList(data, limit)
        // Index of the own rank within the compacted list, or null when the player is absent from
        // it.
        val position = compacted.indexOfFirst { it?.isSelf ?: false }.takeIf { it >= 0 }
        DataAvailable(compacted, orderBy, position)
    }.flowOn(Dispatchers.Default)

    val data: LiveData<DataAvailable> = _data.asLiveData()

    init {
        filterLanguage.value = LanguageTypes.ALL
        limit.value = prefs.rankFetchNumber
        viewModelScope.launch {
            // Without a stored player name, no event is logged and neither sync step runs.
            if (prefs.playerName == null) return@launch

            analytics.logEvent("ranklist_refresh", null)
            synchroniser.postStats()
            synchroniser.fetchStats()
        }
    }

    data class DataAvailable(
        val ranks: List<Rank?>,
        val orderBy: OrderBy,
        val selfPosition: Int?
    )

    /**
     * Keeps the first [limit] ranks plus the entries around the own rank; null marks a gap.
     */
    private fun compactRankList(ranks: List<Rank>, limit: Int): List<Rank?> {
        if (ranks.isEmpty()) return ranks
        val list = mutableListOf<Rank?>()
        list.addAll(ranks.subList(0, ranks.size.coerceAtMost(limit)))

        val position = ranks.indexOfFirst { it.isSelf }
        if (position < 0) {
            if (list.size < ranks.size) {
                list.add(null)
            }
            return list
        }
        /**
         * Example: 100 ranks, limit 25 and self at index 50 give start 48 and end 53, so the list
         * is ranks 0–24, null, ranks 48–52, null. With self at 26, start 25 equals the list size,
         * so no gap marker is added.
         */
        val start = max(list.size, position - 2)
        val end = min(ranks.size, position + 2 + 1)

        if (start != list.size && end > start) list.add(null)
        for (index in start until end) {
            list.add(ranks[index])
        }
        /**
         * A trailing null is also added when the own rank lies inside the first limit entries,
         * because the loop then adds nothing.
         */
        if (end < ranks.size && limit < ranks.size) {
            list.add(null)
        }
        return list
    }

    fun synchronise() {
        analytics.logEvent("ranklist_refresh", null)
        viewModelScope.launch {
            synchronising.value = true
            try {
                synchroniser.fetchStats()
            } finally {
                synchronising.value = false
            }
        }
    }
}
