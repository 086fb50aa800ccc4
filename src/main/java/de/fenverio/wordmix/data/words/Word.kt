package de.fenverio.wordmix.data.words

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is the word alone and is case-insensitive, so there is one row per spelling across all
 * languages.
 */
@Entity
data class Word(
    @PrimaryKey @ColumnInfo(collate = ColumnInfo.NOCASE) val word: String,
    val language: Int,
    val points: Int,
    val count: Int = 1
)
