/*
 * Room row for the results of one finished game in one language. Three derived values are computed
 * at construction and skipped by Room: isPerfect when every letter was used, elapsedTime shown as
 * minutes:seconds, and the LanguageTypes entry for the stored id.
 */
package de.fenverio.wordmix.data.highscore

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import de.fenverio.wordmix.language.LanguageTypes
import java.util.Locale
import kotlin.jvm.Transient

@Entity
data class HighScore(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val language: Int,
    val points: Int,
    val numberOfWords: Int,
    val numberOfUsedLetters: Int,
    val numberOfLetters: Int,
    /**
     * Elapsed time in seconds
     */
    val elapsedTime: Int,
    val bestWord: String,
    val bestWordPoints: Int,
    val longestWord: String,
    val longestWordPoints: Int
) {
    @Ignore
    @Transient
    val isPerfect: Boolean = numberOfUsedLetters == numberOfLetters

    @Ignore
    @Transient
    val elapsedTimeString: String = String.format(
        Locale.ROOT,
        "%d:%02d",
        elapsedTime / 60,
        elapsedTime % 60
    )

    @Ignore
    @Transient
    val languageType: LanguageTypes = LanguageTypes.from(language)
}
