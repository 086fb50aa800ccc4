package de.fenverio.wordmix.data.stats

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface StatsDao {

    /**
     * Highest total points first, for one language only.
     */
    @Query("SELECT * FROM stats WHERE language = :languageId ORDER BY pointsTotal DESC")
    fun getRanks(languageId: Int): Flow<List<PlayerStats>>

    @Insert
    suspend fun insertStats(playerStats: List<PlayerStats>)

    @Query("DELETE FROM stats")
    suspend fun deleteAllStats()

    // Replaces all stored stats with the given list
    @Transaction
    suspend fun upsertStats(playerStats: List<PlayerStats>) {
        // Both steps share one transaction, so getRanks observers never see the table emptied
        // mid-refresh.
        deleteAllStats()
        insertStats(playerStats)
    }
}
