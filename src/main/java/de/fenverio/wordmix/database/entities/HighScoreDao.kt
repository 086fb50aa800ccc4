/*
 * Holds one finished game's high-score record, built from a database Cursor row by column name. It
 * derives two values from its fields: a perfect-game flag and a minutes:seconds time string.
 */
package de.fenverio.wordmix.database.entities

import android.database.Cursor
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.utils.getInt
import de.fenverio.wordmix.utils.getLong
import de.fenverio.wordmix.utils.getString

data class HighScoreDao(
    var id: Long = -1,
    val language: LanguageType,
    val points: Int,
    val numberOfWords: Int,
    val numberOfUsedLetters: Int,
    val numberOfLetters: Int,
    val elapsedTime: Int,
    val bestWord: String,
    val bestWordPoints: Int,
    val longestWord: String,
    val longestWordPoints: Int,
) {
    /**
     * Columns map by position: numberOfUsedLetters reads "numberofletters" and numberOfLetters
     * reads "maxnumberofletters". A null bestword or longestword becomes an empty string.
     */
    constructor(from: Cursor) : this(
        from.getLong("_id"),
        LanguageType.from(from.getInt("language")),
        from.getInt("points"),
        from.getInt("numberofwords"),
        from.getInt("numberofletters"),
        from.getInt("maxnumberofletters"),
        from.getInt("elapsedtime"),
        from.getString("bestword").orEmpty(),
        from.getInt("bestwordpoints"),
        from.getString("longestword").orEmpty(),
        from.getInt("longestwordpoints")
    )

    /**
     * A game counts as perfect when every available letter was used.
     */
    val isPerfect: Boolean
        get() = numberOfUsedLetters == numberOfLetters

    val elapsedTimeString by lazy {
        // Computed once on first access; 125 seconds gives "2:05".
        String.format("%d:%02d", elapsedTime / 60, elapsedTime % 60)
    }
}
