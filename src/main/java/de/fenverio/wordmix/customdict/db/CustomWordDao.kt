/*
 * Room DAO for custom words, matched by language id and word text. Reads come as a single validity
 * lookup, as a list, or as a Flow that emits again when the table changes. setValid writes by
 * deleting and then inserting, so a word written only through it keeps one row per language.
 */
package de.fenverio.wordmix.customdict.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CustomWordDao {
    /**
     * Returns null when no row matches, and CustomDictionary reads that as unknown.
     */
    @Query("SELECT valid from customwords WHERE language = :language AND word = :word LIMIT 1")
    suspend fun isWordValid(language: Int, word: String): Boolean?

    @Query("SELECT * FROM customwords WHERE language = :language")
    fun getWordsAsFlow(language: Int): Flow<List<CustomWord>>

    @Query("SELECT * FROM customwords WHERE language = :language")
    suspend fun getWords(language: Int): List<CustomWord>

    @Insert(onConflict = OnConflictStrategy.Companion.IGNORE)
    suspend fun addWord(customWord: CustomWord)

    @Query("DELETE FROM customwords WHERE language = :language AND word = :word")
    suspend fun deleteWord(language: Int, word: String)

    @Query("DELETE FROM customwords WHERE language = :language")
    suspend fun deleteAllWords(language: Int)

    /**
     * Has no language filter, so it marks the rows of every language.
     */
    @Query("UPDATE customwords SET reported=1")
    suspend fun markAllReported()

    /**
     * The delete comes first because the entity has no unique key on language and word, so
     * inserting alone would add a second row. The new row gets a fresh id and reported set to
     * false.
     */
    suspend fun setValid(language: Int, word: String, valid: Boolean) {
        deleteWord(language, word)
        addWord(CustomWord(language = language, word = word, valid = valid))
    }
}
