/*
 * Feeds a results list with one row per collected word followed by two fixed rows: the unused
 * letters with their minus points, and the game total. The row kind is found from the item id,
 * which getView checks to pick which texts, colours and icon to set. Values are copied from the
 * view model at construction, so the unused-letters text and totals reflect that moment.
 */
package de.fenverio.wordmix.results

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.model.Word

class ResultsWordsAdapter(
    private val context: Context,
    viewModel: ResultsViewModel
): BaseAdapter() {
    private val language = viewModel.language
    private val words = viewModel.words
    /**
     * The getter builds the string once here; later changes to the view model's letters would not
     * show.
     */
    private val unusedLetters = viewModel.unusedLettersString
    private val points = viewModel.points
    private val minusPoints = viewModel.minusPoints

    override fun getCount(): Int {
        // The two extra rows are the unused-letters row and the total row, which come after all
        // words.
        return words.size + 2
    }

    override fun getItem(position: Int): Word? {
        return if (position < words.size) words[position] else null
    }

    /**
     * With 3 words, positions 0 to 2 get ids 0 to 2, position 3 gets -1 (unused letters) and
     * position 4 gets -2 (total).
     */
    override fun getItemId(position: Int): Long {
        if (position == words.size) {
            return -1
        } else if (position > words.size) {
            return -2
        }
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reused views keep whatever an earlier row set, so each branch below sets the texts,
        // colours and icon visibility it needs.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.results_words_list_item, parent, false)

        if (getItemId(position) >= 0) {
            // Not null, because a non-negative id only occurs for positions inside words.
            val word = getItem(position)!!
            view.findViewById<TextView>(R.id.word).text = " " + language.formatWordForDisplay(word) + " "
            if (word.isAllGreen()) {
                view.findViewById<TextView>(R.id.pointsLabel).text = "+" + word.points
                view.findViewById<TextView>(R.id.pointsLabel).setTextColor(context.resources.getColor(R.color.results_word_valid))
                view.findViewById<TextView>(R.id.word).setTextColor(context.resources.getColor(R.color.results_word_valid))
                // The icon marks distinct words and is hidden for every other row.
                view.findViewById<ImageView>(R.id.image).visibility = if (word.isDistinct) View.VISIBLE else View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.pointsLabel).text = " 0"
                view.findViewById<TextView>(R.id.pointsLabel).setTextColor(context.resources.getColor(R.color.results_word_does_not_count))
                view.findViewById<TextView>(R.id.word).setTextColor(context.resources.getColor(R.color.results_word_does_not_count))
                view.findViewById<ImageView>(R.id.image).visibility = View.INVISIBLE
            }
        } else if (getItemId(position) == -1L) {
            view.findViewById<TextView>(R.id.pointsLabel).text = "-$minusPoints"
            view.findViewById<TextView>(R.id.word).text = unusedLetters
            view.findViewById<TextView>(R.id.word).setTextColor(Color.LTGRAY)
            view.findViewById<TextView>(R.id.pointsLabel).setTextColor(context.resources.getColor(R.color.results_word_minus_points))
            // Clears the strike-through bit and leaves the other paint flags as they were.
            view.findViewById<TextView>(R.id.word).paintFlags =
                view.findViewById<TextView>(R.id.word).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            view.findViewById<ImageView>(R.id.image).visibility = View.INVISIBLE
        } else {
            // The plus flag always prints a sign: 7 shows "+7" and -3 shows "-3".
            view.findViewById<TextView>(R.id.pointsLabel).text =
                String.format("= %+2d", points)
            view.findViewById<TextView>(R.id.word).text = ""
            view.findViewById<TextView>(R.id.pointsLabel).setTextColor(Color.LTGRAY)
            view.findViewById<ImageView>(R.id.image).visibility = View.INVISIBLE
        }

        return view
    }

}
