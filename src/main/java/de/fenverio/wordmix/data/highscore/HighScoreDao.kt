package de.fenverio.wordmix.data.highscore

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface HighScoreDao {
    @Query("SELECT COUNT(*) FROM highscore WHERE language=:language")
    suspend fun numberOfTotalGames(language: Int): Int

    /**
     * Keep this rule in step with HighScore.isPerfect.
     */
    @Query("SELECT COUNT(*) FROM highscore WHERE language=:language AND numberOfUsedLetters=numberOfLetters")
    suspend fun numberOfPerfectGames(language: Int): Int

    @Query("SELECT SUM(numberOfWords) FROM highscore WHERE language=:language")
    suspend fun numberOfWords(language: Int): Int?

    @Query("SELECT SUM(points) FROM highscore WHERE language=:language")
    suspend fun totalPoints(language: Int): Int?

    /**
     * elapsedTime is stored in seconds, so this total is in seconds.
     */
    @Query("SELECT SUM(elapsedTime) FROM highscore WHERE language=:language")
    suspend fun totalElapsedTime(language: Int): Int?

    /**
     * A null language or letters value matches every language or letter count. Returns at most the
     * top 50 by points.
     */
    @Query("SELECT * FROM highscore WHERE (:language IS NULL OR language=:language) AND (:letters IS NULL OR :letters = numberOfLetters) ORDER BY points DESC LIMIT 50")
    suspend fun getHighScores(language: Int?, letters: Int?): List<HighScore>

    /**
     * Picks the language with the most games, or null on an empty table. Ties are resolved
     * arbitrarily.
     */
    @Query("SELECT language FROM highscore GROUP BY language ORDER BY COUNT(*) DESC LIMIT 1")
    suspend fun preferredLanguage(): Int?

    @Insert(onConflict = OnConflictStrategy.Companion.IGNORE)
    suspend fun addHighScore(highScore: HighScore): Long

    /**
     * Rows whose id already exists are skipped; rows with id 0 get a new id.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.IGNORE)
    suspend fun addHighScores(highScores: List<HighScore>)

    /**
     * A null language deletes every score.
     */
    @Query("DELETE FROM highscore WHERE language=:language OR :language IS NULL")
    suspend fun deleteHighScores(language: Int?)
}
