/*
 * Shows high scores as RecyclerView rows, each with its rank, two sort-column values, language and
 * a perfect-game marker. setData wraps each score in a DisplayItem with the ordering's columns and
 * its index, and ListAdapter diffs it against the previous list by score id and item equality.
 * onBindViewHolder hands each item and its position to ViewHolder.bind, which fills every view and
 * sets the click callback.
 */
package de.fenverio.highscore

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.fenverio.highscore.databinding.HighscoreListItemBinding
import de.fenverio.wordmix.data.highscore.HighScore

class HighScoreAdapter(
    private val highlightId: Long,
    private val onClick: (HighScore) -> Unit,
) : ListAdapter<DisplayItem, HighScoreAdapter.ViewHolder>(DisplayItem) {

    inner class ViewHolder(private val binding: HighscoreListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DisplayItem, position: Int) {
            val highScore = item.highScore

            // Both branches set the background because row views are recycled, so a row that once
            // showed the highlighted score would otherwise keep its colour.
            if (highScore.id == highlightId) {
                binding.root.setBackgroundColor(Color.argb(128, 220, 0, 220))
            } else {
                binding.root.setBackgroundColor(Color.TRANSPARENT)
            }

            binding.place.apply {
                // The rank is one-based: position 0 shows "#1:".
                text = "#${position + 1}:"
                setTextColor(Color.YELLOW)
            }

            binding.firstCriteria.apply {
                setTextColor(Color.WHITE)
                setCellContent(context, this, item.column1, highScore)
            }
            binding.secondCriteria.apply {
                setTextColor(Color.LTGRAY)
                setCellContent(context, this, item.column2, highScore)
            }

            binding.language.apply {
                visibility = View.VISIBLE
                text = highScore.languageType.getFullName(context)
            }

            binding.image.visibility = if (highScore.isPerfect) View.VISIBLE else View.GONE
            binding.root.setOnClickListener {
                onClick(highScore)
            }
        }

        /**
         * Fills one cell by column: points and word counts use plural resources, passing the count
         * both to pick the form and as the format argument, while elapsed time uses the score's
         * preformatted string.
         */
        private fun setCellContent(context: Context, view: TextView, column: OrderBy.Column, highScore: HighScore) {
            view.text = when (column) {
                OrderBy.Column.POINTS_TOTAL -> context.resources.getQuantityString(R.plurals.highscore_points, highScore.points, highScore.points)
                OrderBy.Column.NUMBER_OF_WORDS -> context.resources.getQuantityString(R.plurals.highscore_words, highScore.numberOfWords, highScore.numberOfWords)
                OrderBy.Column.ELAPSED_TIME -> highScore.elapsedTimeString
            }
        }
    }

    fun setData(orderBy: OrderBy, scores: List<HighScore>) {
        // Storing the index makes a moved row compare unequal, so it rebinds and its rank label
        // updates.
        val list = scores.mapIndexed { position, it ->
            DisplayItem(it, orderBy.column1, orderBy.column2, position)
        }

        submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = HighscoreListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }
}
