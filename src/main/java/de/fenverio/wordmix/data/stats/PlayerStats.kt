/*
 * Holds one player's statistics for one language as a Room row in the stats table, keyed by
 * playerId and language together, and can format the elapsed time or copy the fields into a
 * PlayerStatsDto.
 */
package de.fenverio.wordmix.data.stats

import androidx.room.Entity
import de.fenverio.wordmix.data.stats.api.PlayerStatsDto
import java.io.Serializable
import java.util.Locale

@Entity(tableName = "stats", primaryKeys = ["playerId", "language"])
data class PlayerStats(
    val playerId: String,
    val language: Int,
    val name: String?,
    val elapsedTime: Int,
    val pointsTotal: Int,
    val numberOfDistinctWords: Int,
    val numberOfWords: Int,
    val numberOfGames: Int,
    val numberOfPerfectGames: Int,
    val flags: Int,
    val preferredLanguage: Int
) : Serializable {

    /**
     * Reads elapsedTime as seconds: 3725 gives 1:02:05, and hours are not capped, so 90000 gives
     * 25:00:00.
     */
    val elapsedTimeString: String
        get() = String.format(
            Locale.ROOT, "%d:%02d:%02d", elapsedTime / 3600, (elapsedTime % 3600) / 60,
            elapsedTime % 60
        )

    val isPro get() = hasFlag(1)

    /**
     * True only when every bit of the mask is set in flags.
     */
    private fun hasFlag(flag: Int) = (flags and flag) == flag

    /**
     * Sends the derived isPro value in place of the raw flags.
     */
    fun toDto() = PlayerStatsDto(
        name, language, playerId, isPro,
        elapsedTime, pointsTotal, numberOfDistinctWords, numberOfWords,
        numberOfGames, numberOfPerfectGames, preferredLanguage
    )

    companion object
}
