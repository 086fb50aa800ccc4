/*
 * Gathers one language's totals from the high-score and word stores, together with player name,
 * premium status and a stable player id, into a PlayerStats object. The id comes from preferences
 * and is created at most once, on the first read that finds none, then saved so later reads return
 * the same value. createMyStats is a suspend function and returns null instead of partial stats
 * when any lookup throws.
 */
package de.fenverio.wordmix.data.stats

import android.util.Log
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.words.WordsDao
import de.fenverio.wordmix.language.LanguageType
import java.util.UUID

class StatsManager(
    private val highScoreDao: HighScoreDao,
    private val wordsDao: WordsDao,
    private val prefs: AppPreferences,
    private val premiumManager: PremiumManager
) {

    /**
     * Saves the new UUID to preferences before returning it, so the next playerId read finds a
     * stored value and does not generate another one.
     */
    private fun generatePlayerId(): String {
        Log.w(tag, "Generating random statsID")
        return UUID.randomUUID().toString().also {
            prefs.playerId = it
        }
    }

    val playerId: String
        get() {
            return prefs.playerId ?: generatePlayerId()
        }

    companion object {
        private val tag = StatsManager::class.java.simpleName
    }

    suspend fun createMyStats(language: LanguageType): PlayerStats? {
        try {
            // Aggregates that come back null, as when no games exist for this language, are
            // counted as 0.
            val numberOfTotalGames = highScoreDao.numberOfTotalGames(language) ?: 0
            val elapsedTimeTotal = highScoreDao.totalElapsedTime(language) ?: 0
            val scoreTotal = highScoreDao.totalPoints(language) ?: 0
            val numberOfWords = highScoreDao.numberOfWords(language) ?: 0
            val numberOfPerfectGames = highScoreDao.numberOfPerfectGames(language) ?: 0
            // The distinct word count is the size of this list, which is separate from the
            // numberOfWords total read from the high-score store.
            val wordlist = wordsDao.getWords(language)
            val preferred = highScoreDao.preferredLanguage()

            // The pro flag is passed as 1 or 0, and a missing preferred language as -1.
            return PlayerStats(
                playerId = playerId,
                language = language.id,
                name = prefs.playerName,
                elapsedTime = elapsedTimeTotal,
                pointsTotal = scoreTotal,
                numberOfDistinctWords = wordlist.size,
                numberOfWords = numberOfWords,
                numberOfGames = numberOfTotalGames,
                numberOfPerfectGames = numberOfPerfectGames,
                flags = if (premiumManager.isPremium()) 1 else 0,
                preferredLanguage = preferred ?: -1
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Callers get null rather than stats built from a mix of real and missing values.
            return null
        }
    }
}
