/*
 * A RecyclerView adapter that lists alternative words, each row showing the language-formatted
 * word and its points. Row taps are reported to the listener with the word and its position. The
 * list is fixed when the adapter is built, and the class offers no way to replace or update it.
 */
package de.fenverio.ui.game.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.SuggestionInfoListItemBinding
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.Word

class SuggestionInfoWordAdapter constructor(
    private val language: Language,
    private val items: List<Word>,
    private val listener: (Word, Int) -> Unit
) : RecyclerView.Adapter<SuggestionInfoWordAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionInfoWordAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.suggestion_info_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = SuggestionInfoListItemBinding.bind(itemView)

        init {
            // Set once per holder and reads adapterPosition at tap time, so a recycled holder
            // reports the item it currently shows.
            itemView.setOnClickListener { listener(items[adapterPosition], adapterPosition) }
        }

        internal fun bind(word: Word) {
            binding.apply {
                text.text = language.formatWordForDisplay(word)
                // A word worth 12 points, for example, shows as "(+12)".
                points.text = String.format("(+%d)", word.points)
            }
        }
    }
}
