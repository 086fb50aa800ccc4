/*
 * Lists the letters of a LetterPool for the possible-words screen, each wrapped in a LetterState
 * that starts as Available. The initial order is alphabetical under the language's collator, with
 * jokers moved to the front. getView colours and strikes through each row according to its state,
 * and row ids come from the letter ids.
 */
package de.fenverio.wordmix.solver.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import de.fenverio.wordmix.solver.possiblewordfilter.withState
import java.text.Collator

class LettersAdapter(
    context: Context,
    private val language: Language,
    letters: LetterPool,
) :
    ArrayAdapter<LetterState?>(context, R.layout.possible_words_letter_item, android.R.id.text1) {

    init {
        // The collator compares by the language locale's rules instead of raw character codes.
        val collator = Collator.getInstance(language.locale)
        // sortedByDescending is stable, so the second sort only lifts jokers (true) ahead of other
        // letters and keeps collator order within each group. Example: letters b, a and a joker
        // showing x collate to a, b, x and end as x, a, b.
        addAll(
            letters.map { it.withState(LetterState.State.Available) }
                .sortedWith { l, r -> collator.compare(l.letter.currentLetter, r.letter.currentLetter) }
                .sortedByDescending { it.letter.isJoker }
        )
    }

    override fun hasStableIds() = true

    /**
     * A missing item maps to id 0, the same id as any letter whose id is 0.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.letter?.id?.toLong() ?: 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused; a row is inflated only when none is passed in.
        val view = convertView ?: run {
            val inflater = LayoutInflater.from(context)
            inflater.inflate(R.layout.possible_words_letter_item, parent, false)
        }
        // The cast relies on the row layout's root being a TextView.
        val text1 = view as TextView
        // For a null item the view is returned unchanged, keeping whatever a recycled row last
        // showed.
        val letter = getItem(position) ?: return view

        // views are recycled, so set the colors for every state
        when (letter.state) {
            LetterState.State.Disabled -> {
                view.setBackgroundColor(Color.TRANSPARENT)
                text1.setTextColor(Color.DKGRAY)
                // OR adds strike-through while keeping the other paint flags. The other states
                // clear only that bit with AND and its inverse.
                text1.paintFlags = text1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            LetterState.State.Available -> {
                // An alpha of 32 out of 255 gives a faint teal tint.
                view.setBackgroundColor(Color.argb(32, 0, 128, 128))
                text1.setTextColor(Color.LTGRAY)
                text1.paintFlags = text1.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }

            LetterState.State.Mandatory -> {
                view.setBackgroundColor(Color.argb(192, 192, 32, 128))
                text1.setTextColor(Color.WHITE)
                text1.paintFlags = text1.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }

            else -> {}
        }
        // The text is set after the colours for every state.
        text1.text = language.formatLetterForDisplay(letter.letter.currentLetter)

        return view
    }

}
