/*
 * Supplies list rows for the game's words, followed by one row of unused letters with their
 * penalty and one row with the final total. All values are copied from the view model when the
 * adapter is built, so later changes there are not reflected. getItemId encodes the row kind, with
 * the word index for word rows, -1 for the unused-letters row and -2 for the total row, and
 * getView branches on that code.
 */
package de.fenverio.ui.results

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.ResultsWordsListItemBinding
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.model.Word

class ResultsWordsAdapter(
    private val context: Context,
    viewModel: ResultsViewModel,
) : BaseAdapter() {

    /**
     * Snapshot taken at construction; unusedLetters is computed once here.
     */
    private val language = viewModel.language
    private val words = viewModel.words
    private val unusedLetters = viewModel.getUnusedLettersString()
    private val points = viewModel.points
    private val minusPoints = viewModel.minusPoints

    // one row per word, plus a row for unused letters and a row for the total
    override fun getCount(): Int {
        return words.size + 2
    }

    /**
     * Summary rows have no Word, so they return null.
     */
    override fun getItem(position: Int): Word? {
        return if (position < words.size)
            words[position]
        else
            null
    }

    /**
     * With 3 words, positions 0 to 2 return their index, position 3 returns -1 and position 4
     * returns -2.
     */
    override fun getItemId(position: Int): Long {
        if (position == words.size)
            return -1
        if (position > words.size)
            return -2

        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused, so each branch overwrites the texts, colours and image
        // visibility it relies on.
        val v = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.results_words_list_item, parent, false)

        val binding = ResultsWordsListItemBinding.bind(v)

        if (getItemId(position) >= 0) {
            // Non-negative ids occur only for positions below words.size, so the item is never
            // null here.
            val w = getItem(position)!!
            binding.wordTextView.text = " ${language.formatWordForDisplay(w)} "
            // Only all-green words score, shown with a plus sign; the image marks those that are
            // also distinct, and every other word shows 0.
            if (w.isAllGreen()) {
                binding.pointsLabel.text = "+${w.points}"
                binding.pointsLabel.setTextColor(context.getColor(R.color.results_word_valid))
                binding.wordTextView.setTextColor(context.getColor(R.color.results_word_valid))
                binding.image.visibility = if (w.isDistinct) View.VISIBLE else View.INVISIBLE
            } else {
                binding.pointsLabel.text = " 0"
                binding.pointsLabel.setTextColor(context.getColor(R.color.results_word_does_not_count))
                binding.wordTextView.setTextColor(context.getColor(R.color.results_word_does_not_count))
                binding.image.visibility = View.INVISIBLE
            }
        } else if (getItemId(position) == -1L) {
            binding.pointsLabel.text = "-$minusPoints"
            binding.wordTextView.text = unusedLetters
            binding.wordTextView.setTextColor(Color.LTGRAY)
            binding.pointsLabel.setTextColor(context.getColor(R.color.results_word_minus_points))
            // Clears only the strike-through flag and keeps the other paint flags.
            binding.wordTextView.paintFlags =
                binding.wordTextView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.image.visibility = View.INVISIBLE
        } else {
            // The forced sign gives "= +7" for 7 and "= -3" for -3.
            binding.pointsLabel.text = "= %+2d".format(points)
            binding.wordTextView.text = ""
            binding.pointsLabel.setTextColor(Color.LTGRAY)
            binding.image.visibility = View.INVISIBLE
        }

        return v
    }
}
