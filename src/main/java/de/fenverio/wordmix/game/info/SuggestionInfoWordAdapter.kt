/*
 * Lists alternative words for the suggestion panel. Each row shows the word in display form and
 * its points. A tap passes the word and its position to the listener, which SuggestionInfoFragment
 * supplies as onWordClicked.
 */
package de.fenverio.wordmix.game.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.Word

class SuggestionInfoWordAdapter(private val language: Language, private val items: List<Word>, private val listener: (Word, Int) -> Unit):
        RecyclerView.Adapter<SuggestionInfoWordAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable lookups, so a row layout without these views is simply left unfilled by bind.
         */
        private val text = itemView.findViewById<TextView?>(R.id.text)
        private val points = itemView.findViewById<TextView?>(R.id.points)

        init {
            // The position is read when the click happens, not when the holder is created, so
            // recycled holders report the row they currently show.
            itemView.setOnClickListener { listener(items[adapterPosition], adapterPosition) }
        }
        internal fun bind(word: Word) {
            text?.text = language.formatWordForDisplay(word)
            // Example: a word with 12 points shows "(+12)".
            points?.text = String.format("(+%d)", word.points)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.suggestion_info_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size
}
