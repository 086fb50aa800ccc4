package de.fenverio.highscore

import androidx.recyclerview.widget.DiffUtil
import de.fenverio.wordmix.data.highscore.HighScore

/**
 * Carries the sort columns and the list position with the score, so a change of columns, or a
 * row that moves, makes rows unequal and triggers rebinds.
 */
data class DisplayItem(
    val highScore: HighScore,
    val column1: OrderBy.Column,
    val column2: OrderBy.Column,
    val position: Int,
) {
    /**
     * The companion is the DiffUtil callback passed to ListAdapter; rows match by score id.
     */
    companion object : DiffUtil.ItemCallback<DisplayItem>() {
        override fun areItemsTheSame(oldItem: DisplayItem, newItem: DisplayItem): Boolean {
            return oldItem.highScore.id == newItem.highScore.id
        }

        override fun areContentsTheSame(oldItem: DisplayItem, newItem: DisplayItem): Boolean {
            return oldItem.equals(newItem)
        }
    }
}
