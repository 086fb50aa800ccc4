/*
 * Uploads the player's own per-language stats to a remote API and replaces the locally stored
 * ranks with the list the API returns. Both public methods return null on success or when there is
 * nothing to do. On an HTTP or IO failure, and for fetchStats also a JSON failure, they log the
 * exception, report it to Crashlytics and return its message. Other exceptions reach the caller.
 */
package de.fenverio.wordmix.data.stats

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.fenverio.wordmix.data.stats.api.PlayerStatsListDto
import de.fenverio.wordmix.data.stats.api.StatsApi
import de.fenverio.wordmix.language.LanguageTypes
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import retrofit2.HttpException

class RanksSynchroniser(
    private val dao: StatsDao,
    private val api: StatsApi,
    private val statsManager: StatsManager
) {
    /**
     * Languages for which createMyStats gives null are skipped, and so are those with zero games.
     * The result can therefore be empty. This work runs off the caller's thread on
     * Dispatchers.Default.
     */
    private suspend fun getMyRanks() = withContext(Dispatchers.Default) {
        LanguageTypes.values().mapNotNull {
            statsManager.createMyStats(it)
        }.filter {
            it.numberOfGames > 0
        }.map {
            it.toDto()
        }
    }

    suspend fun postStats(): String? {
        try {
            val ranks = getMyRanks()
            // With no played language, the API is never called.
            if (ranks.isEmpty()) {
                return null
            }

            Log.d(tag, "Posting ranks: $ranks")
            api.postStats(PlayerStatsListDto(ranks))
        } catch (e: HttpException) {
            Log.e(tag, "Failed to post stats", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            return e.message
        } catch (e: IOException) {
            Log.e(tag, "Failed to post stats", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            return e.message
        }

        return null
    }

    suspend fun fetchStats(): String? {
        try {
            val stats = api.getStats()
            Log.d(tag, "Fetched stats: ${stats}")

            // A missing list leaves stored ranks untouched, while an empty list clears them
            // through upsertStats.
            val dtos = stats.stats ?: return null
            val models = withContext(Dispatchers.Default) {
                dtos.map { it.toModel() }
            }
            // Rows absent from the response are deleted, because upsertStats removes every stored
            // row before inserting.
            dao.upsertStats(models)

        } catch (e: HttpException) {
            Log.e(tag, "Failed to fetch stats", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            return e.message
        } catch (e: IOException) {
            Log.e(tag, "Failed to fetch stats", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            return e.message
        } catch (e: JSONException) {
            Log.e(tag, "Failed to fetch stats", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            return e.message
        }

        return null
    }

    companion object {
        private val tag = RanksSynchroniser::class.java.simpleName
    }
}
