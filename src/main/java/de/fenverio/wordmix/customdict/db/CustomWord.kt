/*
 * Room row for one custom word in one language, marked valid or invalid, with a reported flag that
 * starts false.
 */
package de.fenverio.wordmix.customdict.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "customwords")
data class CustomWord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val language: Int,
    val word: String,
    val valid: Boolean,
    val reported: Boolean = false
)
