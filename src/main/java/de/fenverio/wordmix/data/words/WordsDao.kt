/*
 * Room data access for stored words: queries by language or by word and language, plus two default
 * methods built on them, one choosing the query for a language type and one merging counts before
 * a replacing insert.
 */
package de.fenverio.wordmix.data.words

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.language.LanguageTypes

@Dao
interface WordsDao {
    @Query("SELECT * from Word WHERE language=:language")
    suspend fun getWords(language: Int): List<Word>

    @Query("SELECT * from Word WHERE language != -4")
    suspend fun getAllWordsExceptMaths(): List<Word>

    @Query("SELECT * from Word WHERE word=:word AND language=:language")
    suspend fun getWord(word: String, language: Int): Word?

    @Query("SELECT EXISTS(SELECT 1 from Word WHERE word=:word AND language=:language)")
    suspend fun exists(word: String, language: Int): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addWord(vararg words: Word)

    /**
     * Reads any existing row first, then writes through the replacing insert with both counts
     * summed, so a stored count of 3 plus an incoming 1 becomes 4; points come from the incoming
     * word.
     */
    suspend fun addOrIncrement(word: Word) {
        val existing = getWord(word.word, word.language)
        if (existing == null) {
            addWord(word)
        } else {
            addWord(word.copy(count = word.count + existing.count))
        }
    }

    suspend fun getWords(languageType: LanguageType): List<Word> =
            if (languageType == LanguageTypes.ALL)
                getAllWordsExceptMaths()
            else
                getWords(languageType.id)
}
