/*
 * Reads every row of the words table through the inherited db and merges rows that have the same
 * word and language. While db is null, as before open(), the list is empty.
 */
package de.fenverio.wordmix.data.legacy

import android.content.Context
import android.database.Cursor
import de.fenverio.wordmix.utils.getInt
import de.fenverio.wordmix.utils.getString
import de.fenverio.wordmix.utils.rows
import kotlin.sequences.sequence

class LegacyWordsDB(context: Context) : WordMixDB(context) {

    data class LegacyWord(val word: String, val language: Int, val points: Int, var count: Int) {
        companion object {
            internal fun of(c: Cursor): LegacyWord {
                val word = c.getString("word") ?: ""
                val count = c.getInt("count")
                val language = c.getInt("language")
                val points = c.getInt("points")

                return LegacyWord(word, language, points, count)
            }
        }
    }

    /**
     * Return all words found in the database.
     * Duplicate entries for the same word and language are merged by summing up their count.
     */
    fun getAllWords(): List<LegacyWord> {
        // The first row of each group keeps its points and takes the summed count, so counts 2 and
        // 3 for one word and language give 5.
        return allWords.groupBy { it.word to it.language }.map {
            val word = it.value.first()
            word.count = it.value.sumOf { w -> w.count }
            word
        }
    }

    private val allWords: Sequence<LegacyWord> get() = sequence {
        // use closes the cursor after the last row, and groupBy always drains the sequence, so
        // that last row is reached.
        db?.query("words", null, null, null, null, null, null, null)?.use {
            it.rows().forEach { c ->
                yield(LegacyWord.of(c))
            }
        }
    }

    fun dropTable() {
        db?.execSQL("DROP TABLE IF EXISTS words;")
    }

}
