/*
 * Moshi's generated adapter maps this JSON form of player stats, whose keys differ from the
 * property names. toModel turns it into PlayerStats, with preferred language defaulting to
 * UNDEFINED when absent.
 */
package de.fenverio.wordmix.data.stats.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import de.fenverio.wordmix.data.stats.PlayerStats
import de.fenverio.wordmix.language.LanguageTypes

@JsonClass(generateAdapter = true)
data class PlayerStatsDto(
    @Json(name = "username")
    val name: String?,

    @Json(name = "language")
    val language: Int,

    @Json(name = "id")
    val playerId: String,

    @Json(name = "ispro")
    val isPro: Boolean,

    @Json(name = "elapsedtime")
    val elapsedTime: Int,

    @Json(name = "totalpoints")
    val pointsTotal: Int,

    @Json(name = "distinctwords")
    val numberOfDistinctWords: Int,

    @Json(name = "totalwords")
    val numberOfWords: Int,

    @Json(name = "numberofgames")
    val numberOfGames: Int,

    @Json(name = "numberofperfectgames")
    val numberOfPerfectGames: Int,

    @Json(name = "preferred")
    val preferredLanguage: Int = LanguageTypes.UNDEFINED.id,

    @Json(name = "age")
    val age: Int? = null
) {
    fun toModel(): PlayerStats {
        // The arguments are positional, so their order must follow the PlayerStats constructor;
        // isPro becomes the 1 or 0 flag, and age is not carried over.
        return PlayerStats(playerId, language, name, elapsedTime, pointsTotal, numberOfDistinctWords, numberOfWords, numberOfGames, numberOfPerfectGames, if (isPro) 1 else 0, preferredLanguage)
    }
}
