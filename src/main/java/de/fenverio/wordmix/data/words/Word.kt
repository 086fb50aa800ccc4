package de.fenverio.wordmix.data.words

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is the word, case-insensitive, together with its language, so there is one row per
 * spelling in each language.
 */
@Entity(primaryKeys = ["word", "language"])
data class Word(
    @ColumnInfo(collate = ColumnInfo.NOCASE) val word: String,
    val language: Int,
    val points: Int,
    val count: Int = 1
)
