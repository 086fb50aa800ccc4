/*
 * Fills each row of a high score list from a HighScoreDao: a new or recycled row view gets its
 * rank, two data lines, the language name and a perfect-game mark. Which field each data line
 * shows is chosen by the keys in column1 and column2, which setDataContent turns into text. The
 * row whose id equals highlight gets a translucent tinted background.
 */
package de.fenverio.wordmix.highscore

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.database.entities.HighScoreDao

class HighScoreAdapter(context: Context, private val highlight: Long) :
    ArrayAdapter<HighScoreDao>(context, R.layout.highscore_list_item) {
    private val tag = HighScoreAdapter::class.java.simpleName
    /**
     * Keys read on every getView; known keys are "numberofwords", "elapsedtime" and "points",
     * anything else hides that line.
     */
    var column1: String? = null
    var column2: String? = null

    private fun setDataContent(context: Context, tv: TextView, index: String?, hs: HighScoreDao) {
        var n: Int
        // INVISIBLE, not GONE, so the row keeps its height even when a column is unset.
        if (index == null) {
            tv.visibility = View.INVISIBLE
            return
        }
        when (index) {
            "numberofwords" -> {
                n = hs.numberOfWords
                // n is passed twice, once to pick the plural form and once as the format argument,
                // so 1 word and 5 words get different wording.
                tv.text = context.resources.getQuantityString(R.plurals.highscore_words, n, n)
                tv.visibility = View.VISIBLE
            }
            "elapsedtime" -> {
                tv.text = hs.elapsedTimeString
                tv.visibility = View.VISIBLE
            }
            "points" -> {
                n = hs.points
                tv.text = context.resources.getQuantityString(R.plurals.highscore_points, n, n)
                tv.visibility = View.VISIBLE
            }
            else -> {
                tv.visibility = View.INVISIBLE
                Log.w(tag, "column index $index not implemented!")
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.highscore_list_item, parent, false)

        val item = getItem(position)

        // no item for this position
        item ?: return view

        // The else branch matters because a recycled view may still carry the highlight colour
        // from another item.
        if (item.id == highlight)
            view.setBackgroundColor(Color.argb(128, 220, 0, 220))
        else
            view.setBackgroundColor(0)

        /* row position */
        val position1 = view.findViewById<TextView>(R.id.position)
        // position is zero-based, so the first row reads "#1:".
        position1.text = "#${position + 1}:"
        position1.setTextColor(Color.YELLOW)

        run {
            /* first data line */
            val data1 = view.findViewById<TextView>(R.id.data1)
            data1.setTextColor(Color.WHITE)
            val ctx = data1.context
            setDataContent(ctx, data1, column1, item)
        }

        run {
            /* second data line */
            val data2 = view.findViewById<TextView>(R.id.data2)
            data2.setTextColor(Color.LTGRAY)
            val ctx = data2.context
            setDataContent(ctx, data2, column2, item)
        }

        run {
            /* locale */
            val locale = view.findViewById<TextView>(R.id.locale)
            // Reset explicitly, since a recycled view keeps whatever state it last had.
            locale.visibility = View.VISIBLE

            val language = item.language
            val ctx = locale.context
            val name = language.getFullName(ctx)
            locale.text = name
        }

        /* the mark for perfect 'games' */
        val perfect = view.findViewById<View>(R.id.perfect)
        // GONE lets the mark take no space on non-perfect rows.
        perfect.visibility = if (item.isPerfect) View.VISIBLE else View.GONE

        return view
    }

}
