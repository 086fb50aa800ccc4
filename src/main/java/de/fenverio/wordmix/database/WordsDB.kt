/*
 * Stores and reads played words in the words table, using the connection from WordMixDB.
 * addOrIncrement always inserts a new row, so one word can have several rows. getAllWords merges
 * those rows by summing their counts, while getWord returns only the first matching row. Every
 * method returns early with null, an empty list or false when the database is closed. In queries
 * LanguageType.ALL means every language except MATHS, but clearWords removes all rows.
 */
package de.fenverio.wordmix.database

import android.content.ContentValues
import android.content.Context
import android.util.Log

import de.fenverio.wordmix.database.entities.WordDao
import de.fenverio.wordmix.extensions.getWordPoints
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.utils.rows

class WordsDB(context: Context) : WordMixDB(context) {

    fun addOrIncrement(word: String, language: LanguageType, increment: Int) =
        addOrIncrement(WordDao(word, language.id, Language.from(language).getWordPoints(word), increment))

    fun addOrIncrement(word: WordDao) {
        // The word is silently dropped when the database is closed.
        val db = db ?: return

        val lang = word.language

        Log.d(tag, "adding word '$word', language $lang")

        val values = ContentValues()
        values.put("word", word.word)
        values.put("language", lang)
        values.put("count", word.count)
        values.put("flags", 0)
        values.put("points", word.points)

        // This always inserts a new row instead of updating an existing one; the counts are
        // totalled later in getAllWords.
        db.insert("words", null, values)
    }

    fun clearWords(language: LanguageType) = try {
        // The result is true only if at least one row was deleted, and any exception gives false;
        // here ALL also deletes MATHS rows.
        if (language == LanguageType.ALL)
            (db?.delete("words", null, null) ?: 0) > 0
        else
            (db?.delete(
                "words",
                "language=" + language.id,
                null
            ) ?: 0) > 0
    } catch (e: Exception) {
        false
    }

    fun getAllWords(language: LanguageType): List<WordDao> {
        // The cursor is closed by use once the sequence is fully consumed, which groupBy always
        // does.
        fun getWords() = sequence<WordDao> {
            val database = db ?: return@sequence

            val where = when (language) {
                LanguageType.ALL -> "language!=${LanguageType.MATHS.id}"
                else -> "language=${language.id}"
            }

            val cursor = database.query(
                "words", null,
                where, null, null, null, null, null
            )
            cursor.use { c ->
                c.rows().forEach {
                    yield(WordDao.of(it))
                }
            }
        }

        // merge entries of the same word, summing up their counts
        return getWords().groupBy { it.word }.map {
            // The first row's object keeps its id, flags and points and gets the total count; for
            // example, rows with counts 2 and 3 become one entry with 5. Grouping is by spelling
            // only, so under ALL the same word in two languages is merged.
            it.value.first().apply {
                count = it.value.sumOf { it.count }
            }
        }
    }

    fun getWord(language: LanguageType, word: String): WordDao? {
        val database = db ?: return null

        val where = when (language) {
            LanguageType.ALL -> "language!=${LanguageType.MATHS.id}"
            else -> "language=${language.id}"
        } + " AND word=?"

        val cursor = database.query(
            "words", null,
            where, arrayOf(word), null, null, null, null
        )
        // No match gives null; with several matching rows, only the first is read.
        if (cursor.count <= 0) {
            cursor.close()
            return null
        }
        cursor.moveToFirst()
        val w = WordDao.of(cursor)
        cursor.close()
        return w
    }

    @Synchronized
    fun exists(language: LanguageType, word: String): Boolean {
        // The language is matched exactly, with no special case for ALL.
        val sql = "SELECT EXISTS(SELECT 1 FROM words WHERE word=? AND language = \"${language.id}\" LIMIT 1)"

        val database = db ?: return false

        return try {
            val cursor = database.rawQuery(sql, arrayOf(word))
            val found = if (cursor.moveToFirst()) {
                cursor.getInt(0)
            } else
                0
            cursor.close()
            // Any query error is reported as the word not existing.
            found != 0
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        private val tag = WordsDB::class.java.simpleName
    }
}
