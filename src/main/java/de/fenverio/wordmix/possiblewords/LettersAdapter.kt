/*
 * Feeds a letter pool into a list widget as LetterState items, each starting Available, with
 * jokers first and the rest in locale collation order. getView binds recycled TextViews and
 * restyles background, text colour and strike-through from each item's state, so the row's look
 * follows the state whenever the adapter rebinds it. Item ids come from letter ids and are
 * declared stable.
 */
package de.fenverio.wordmix.possiblewords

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
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState.State
import de.fenverio.wordmix.solver.possiblewordfilter.withState

import java.text.Collator

class LettersAdapter(context: Context, private val language: Language, letters: LetterPool) :
    ArrayAdapter<LetterState>(context, R.layout.possible_words_letter_item, android.R.id.text1) {

    init {
        val collator = Collator.getInstance(language.type.locale)

        // The second sort is stable, so collation order survives within the joker and non-joker
        // groups; descending puts true, the jokers, first.
        addAll(letters.map { it.withState(State.Available) }.sortedWith { o, o1 -> collator.compare(o.letter.currentLetter, o1.letter.currentLetter) }.sortedByDescending { it.letter.isJoker })
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // A missing item or letter yields id 0.
        return item?.letter?.id?.toLong() ?: 0
    }

    override fun hasStableIds() = true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: LayoutInflater.from(context).inflate(R.layout.possible_words_letter_item, parent, false)
        val item = getItem(position) ?: return v

        v as TextView
        when (item.state) {
            State.Disabled -> {
                v.setBackgroundColor(0)
                v.setTextColor(Color.DKGRAY)
                // The strike-through flag is set or cleared on every bind because a recycled view
                // keeps the flags of the row it showed before.
                v.paintFlags = v.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            State.Available -> {
                v.setBackgroundColor(Color.argb(32, 0, 128, 128))
                v.setTextColor(Color.LTGRAY)
                v.paintFlags = v.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            State.Mandatory -> {
                v.setBackgroundColor(Color.argb(192, 192, 32, 128))
                v.setTextColor(Color.WHITE)
                v.paintFlags = v.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }

        // The language decides how the letter is rendered.
        v.text = language.formatLetterForDisplay(item.letter.currentLetter)

        return v
    }

}
