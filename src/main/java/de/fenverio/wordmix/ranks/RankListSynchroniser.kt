/*
 * Exchanges the player's own per-language statistics with a rank server and rebuilds five local
 * rank tables from its reply. synchronise opens the database, collects own ranks through
 * getMyRanks, posts them as JSON and turns the returned "ranks" array into RankDto objects.
 * processRanks then fills each ordering's table through fillDB, where one view method sorts the
 * whole list by one measure and convertToEntities numbers the positions per language. The database
 * is closed when synchronise ends, whether it succeeds or fails.
 */
package de.fenverio.wordmix.ranks

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.fenverio.wordmix.database.RankListDB
import de.fenverio.wordmix.database.entities.Rank
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.utils.post
import de.fenverio.wordmix.utils.toList
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Synchronise the local database dealing with ranks and points. Sends the
 * user's own ranks to the rank server and is able to convert the
 * synchronized data into a local rank list.
 */
class RankListSynchroniser(context: Context, private val myID: Long, private val myName: String?) {
    internal val tag = RankListSynchroniser::class.java.simpleName
    private val API_VERSION = 1
    private val API_ENDPOINT = "https://ranks.example/cgi-bin/wordmix.cgi?version=$API_VERSION"

    internal val db = RankListDB(context)

    // numbers the ranks per language, keeping the given order
    private fun convertToEntities(list: List<RankDto>): List<Rank> {
        // groupBy keeps the first-seen order of languages and the sorted order inside each group,
        // so positions restart at 1 per language; for languages A, B, A the two A entries get 1
        // and 2 and the B entry gets 1.
        return list.groupBy { it.language }.values.flatMap { list ->
            list.mapIndexed { index, rankDto ->
                Rank(
                    index = index + 1,
                    rank = rankDto,
                    isMe = rankDto.id == myID
                )
            }
        }
    }

    /**
     * Languages for which createMyRank yields null are dropped, and ranks with no games are
     * filtered out, so the list can be empty.
     */
    private suspend fun getMyRanks() = withContext(Dispatchers.IO) {
        // check for myself in database
        LanguageType.values().mapNotNull { lang ->
            db.createMyRank(myID, myName, lang)
        }.filter {
            // make sure we are not sending empty ranks
            it.numberOfGames > 0
        }
    }

    /**
     * The provider is invoked inside the IO context, so sorting also runs off the caller's thread;
     * clearing and inserting sit between beginTransaction and endTransaction(true), and the result
     * is the elapsed time in milliseconds.
     */
    internal suspend fun fillDB(table: String, provider: () -> List<Rank>): Long = withContext(Dispatchers.IO) {
        val time = System.currentTimeMillis()

        val list = provider()
        Log.d(tag, "filling table $table with ${list.size} entries")

        with(db) {
            beginTransaction()
            clearRanklist(table)
            addRanks(table, list)
            endTransaction(true)
        }

        val time2 = System.currentTimeMillis() - time
        Log.d(tag, "filled table $table in $time2 ms")
        time2
    }

    private fun myRanksToJSON(list: List<RankDto>): JSONObject {
        val o = JSONObject()

        // Without a positive id an empty object is posted, carrying no "ranks" key.
        if (myID <= 0)
            return o

        val array = JSONArray()
        list.forEach { rank ->
            array.put(rank.toJSON())
        }
        o.put("ranks", array)
        return o
    }

    internal fun buildPointsView(list: List<RankDto>) = convertToEntities(
        list.sortedByDescending { it.pointsTotal }
    )

    internal fun buildDistinctWordsView(list: List<RankDto>) = convertToEntities(
        list.sortedByDescending { it.numberOfDistinctWords }
    )

    /**
     * toFloat makes the ratio fractional; 150 points over an elapsed time of 60 sort as 2.5 rather
     * than 2.
     */
    internal fun buildPointsPerMinuteView(list: List<RankDto>) = convertToEntities(
        list.sortedByDescending { it.pointsTotal.toFloat() / it.elapsedTime }
    )

    internal fun buildPointsPerWordView(list: List<RankDto>) = convertToEntities(
        list.sortedByDescending { it.pointsTotal.toFloat() / it.numberOfWords }
    )

    internal fun buildPointsPerGameView(list: List<RankDto>) = convertToEntities(
        list.sortedByDescending { it.pointsTotal.toFloat() / it.numberOfGames }
    )

    private suspend fun processRanks(list: List<RankDto>) = coroutineScope {
        // The five tables are filled concurrently; awaitAll returns once all finish, and a failure
        // in one cancels the others within coroutineScope.
        listOf(
            async { fillDB(OrderBy.TOTAL_POINTS.table) { buildPointsView(list) } },
            async { fillDB(OrderBy.DISTINCT_WORDS.table) { buildDistinctWordsView(list) } },
            async { fillDB(OrderBy.POINTS_PER_MINUTE.table) { buildPointsPerMinuteView(list) } },
            async { fillDB(OrderBy.POINTS_PER_WORD.table) { buildPointsPerWordView(list) } },
            async { fillDB(OrderBy.POINTS_PER_GAME.table) { buildPointsPerGameView(list) } },
        ).awaitAll()
    }

    /**
     * Fetches the rank lists and returns null if everything is fine or a string
     * with the error message, if the list could not be fetched (connection
     * or parse error)
     */
    suspend fun synchronise(): String? {
        try {
            Log.d(tag, "Fetching: $API_ENDPOINT")

            // If the database cannot be opened nothing is posted and null is still returned.
            if (db.open()) {
                val myRanks = getMyRanks()
                val json = post(API_ENDPOINT, myRanksToJSON(myRanks))
                // A reply without a "ranks" array leaves all local tables as they were.
                json.optJSONArray("ranks")?.let { array ->
                    val rankings = array.toList().map { RankDto(it) }

                    processRanks(rankings)
                }
            }

            return null
        } catch (e: IOException) {
            e.printStackTrace()

            FirebaseCrashlytics.getInstance().recordException(e)
            // The message returned here is the exception's own text.
            return e.message
        } catch (e: JSONException) {
            e.printStackTrace()

            FirebaseCrashlytics.getInstance().recordException(e)
            return e.message
        } finally {
            // Runs on every exit, including when open returned false.
            db.close()
        }
    }
}
