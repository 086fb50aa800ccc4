/*
 * Room DAO for game results that answers statistics for one language id or across languages. Each
 * statistic has an id query and an Except query. The default methods that take a LanguageType
 * choose between them and treat ALL as every language except UNDEFINED, while the high score list
 * for ALL takes rows from every language. Counts return zero on no match, and sums return null.
 */
package de.fenverio.wordmix.data.highscore

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.language.LanguageTypes

@Dao
interface HighScoreDao {
    @Query("SELECT COUNT(*) FROM highscore WHERE language=:language")
    suspend fun numberOfTotalGames(language: Int): Int

    /**
     * A perfect game used every letter, the same rule as HighScore.isPerfect.
     */
    @Query("SELECT COUNT(*) FROM highscore WHERE language=:language AND numberOfUsedLetters=numberOfLetters")
    suspend fun numberOfPerfectGames(language: Int): Int

    /**
     * SQL SUM over no rows yields NULL, which is why the result is a nullable Int.
     */
    @Query("SELECT SUM(numberOfWords) FROM highscore WHERE language=:language")
    suspend fun numberOfWords(language: Int): Int?

    @Query("SELECT SUM(points) FROM highscore WHERE language=:language")
    suspend fun totalPoints(language: Int): Int?

    @Query("SELECT SUM(elapsedTime) FROM highscore WHERE language=:language")
    suspend fun totalElapsedTime(language: Int): Int?

    @Query("SELECT * FROM highscore WHERE language=:language AND (:letters IS NULL OR :letters = numberOfLetters) ORDER BY points DESC LIMIT 50")
    suspend fun getHighScores(language: Int, letters: Int?): List<HighScore>

    /**
     * A null letters turns off the letter-count filter; otherwise only games with that many
     * letters are listed. The result is the top 50 by points, and the query does not fix the order
     * of ties.
     */
    @Query("SELECT * FROM highscore WHERE (:letters IS NULL OR :letters = numberOfLetters) ORDER BY points DESC LIMIT 50")
    suspend fun getAllHighScores(letters: Int?): List<HighScore>

    /**
     * Counts the games of every language other than except; the LanguageType overloads pass
     * UNDEFINED's id.
     */
    @Query("SELECT COUNT(*) FROM highscore WHERE language!=:except")
    suspend fun numberOfTotalGamesExcept(except: Int): Int

    @Query("SELECT COUNT(*) FROM highscore WHERE language!=:except AND numberOfUsedLetters=numberOfLetters")
    suspend fun numberOfPerfectGamesExcept(except: Int): Int

    @Query("SELECT SUM(numberOfWords) FROM highscore WHERE language!=:except")
    suspend fun numberOfWordsExcept(except: Int): Int?

    @Query("SELECT SUM(points) FROM highscore WHERE language!=:except")
    suspend fun totalPointsExcept(except: Int): Int?

    @Query("SELECT SUM(elapsedTime) FROM highscore WHERE language!=:except")
    suspend fun totalElapsedTimeExcept(except: Int): Int?

    /**
     * ALL has no single id: its totals count every language except UNDEFINED, as the ranks did
     * before, and its high scores are those of every language.
     */
    suspend fun getHighScores(languageType: LanguageType, letters: Int?) =
        if (languageType == LanguageTypes.ALL) getAllHighScores(letters) else getHighScores(languageType.id, letters)

    /**
     * For example, ALL counts every game whose language is not UNDEFINED, while a single language
     * counts only the rows with its own id.
     */
    suspend fun numberOfTotalGames(languageType: LanguageType) =
        if (languageType == LanguageTypes.ALL) numberOfTotalGamesExcept(LanguageTypes.UNDEFINED.id) else numberOfTotalGames(languageType.id)

    suspend fun numberOfPerfectGames(languageType: LanguageType) =
        if (languageType == LanguageTypes.ALL) numberOfPerfectGamesExcept(LanguageTypes.UNDEFINED.id) else numberOfPerfectGames(languageType.id)

    suspend fun numberOfWords(languageType: LanguageType) =
        if (languageType == LanguageTypes.ALL) numberOfWordsExcept(LanguageTypes.UNDEFINED.id) else numberOfWords(languageType.id)

    suspend fun totalPoints(languageType: LanguageType) =
        if (languageType == LanguageTypes.ALL) totalPointsExcept(LanguageTypes.UNDEFINED.id) else totalPoints(languageType.id)

    suspend fun totalElapsedTime(languageType: LanguageType) =
        if (languageType == LanguageTypes.ALL) totalElapsedTimeExcept(LanguageTypes.UNDEFINED.id) else totalElapsedTime(languageType.id)

    /**
     * Returns the language id with the most games, or null when the table is empty. On a tie, the
     * query does not decide which language is returned.
     */
    @Query("SELECT language FROM highscore GROUP BY language ORDER BY COUNT(*) DESC LIMIT 1")
    suspend fun preferredLanguage(): Int?

    @Insert(onConflict = OnConflictStrategy.Companion.IGNORE)
    suspend fun addHighScore(highScore: HighScore): Long

    @Insert(onConflict = OnConflictStrategy.Companion.IGNORE)
    suspend fun addHighScores(highScores: List<HighScore>)

    /**
     * Passing null deletes the rows of every language; passing an id deletes only that language's
     * rows.
     */
    @Query("DELETE FROM highscore WHERE language=:language OR :language IS NULL")
    suspend fun deleteHighScores(language: Int?)
}
