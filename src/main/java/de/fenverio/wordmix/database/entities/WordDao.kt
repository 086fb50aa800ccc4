/*
 * Holds a word with its language, points and occurrence count. The of function builds one from a
 * Cursor row by column name and turns a null word into an empty string.
 */
package de.fenverio.wordmix.database.entities

import android.database.Cursor
import de.fenverio.wordmix.utils.getInt
import de.fenverio.wordmix.utils.getString

data class WordDao(
    val word: String,
    val language: Int,
    val points: Int,
    var count: Int = 1
) {
    companion object {
        internal fun of(c: Cursor) = WordDao(
            word = c.getString("word").orEmpty(),
            count = c.getInt("count"),
            language = c.getInt("language"),
            points = c.getInt("points")
        )
    }
}
