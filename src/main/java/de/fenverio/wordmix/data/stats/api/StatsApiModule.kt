/*
 * Builds the networking objects: a Moshi instance with reflective Kotlin support, then a StatsApi
 * from Retrofit with a default OkHttp client and a Moshi converter. The absolute URLs in StatsApi
 * replace the base URL, which Retrofit still requires.
 */
package de.fenverio.wordmix.data.stats.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class StatsApiModule {

    fun provideMoshi(): Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    fun provideStatsApi(moshi: Moshi): StatsApi {
        val okHttpClient = OkHttpClient.Builder()
                .build()

        return Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(StatsApi::class.java)
    }

}
