/*
 * A Retrofit interface with suspending calls: GET fetches the stats list, and POST uploads one as
 * the JSON body.
 */
package de.fenverio.wordmix.data.stats.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface StatsApi {
    @GET("https://cdn.example/wordmix/stats/get")
    suspend fun getStats(): PlayerStatsListDto

    @POST("https://cdn.example/wordmix/stats/post")
    suspend fun postStats(@Body stats: PlayerStatsListDto)
}
