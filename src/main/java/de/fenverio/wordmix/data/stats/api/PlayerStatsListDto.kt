/*
 * A JSON wrapper whose ranks array maps to a nullable list of PlayerStatsDto.
 */
package de.fenverio.wordmix.data.stats.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayerStatsListDto(
        @Json(name = "ranks")
        val stats: List<PlayerStatsDto>?
)
