/*
 * Feeds a ListView with played words, one two-line row each: the word, and a summary of its points
 * and play count. setData swaps in a new word list and order; setWords only changes which words
 * are shown in bold. Both call notifyDataSetChanged so the list redraws.
 */
package de.fenverio.wordmix.wordlist

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.data.words.Word
import de.fenverio.wordmix.language.LanguageTypes

/**
 * Rows of played words; the words handed in with setWords (e.g. the ones new in a game) are shown
 * in bold.
 */
class WordListAdapter(private val context: Context, private var words: List<Word>) : BaseAdapter() {

    /**
     * Stored from setData and not used inside the adapter. It tells callers the order the current
     * words are in.
     */
    var orderBy = WordListActivity.OrderBy.ORDER_BY_ALPHABETICAL
    /**
     * Uppercased word texts. A row is drawn bold when its own uppercased word is in this set.
     */
    private var marked = emptySet<String>()

    fun setWords(words: Array<String>, language: LanguageTypes) {
        // Uppercasing with the language's locale makes the match case-insensitive. For example, a
        // marked "haus" and a row "Haus" both become "HAUS".
        marked = words.map { it.uppercase(language.locale) }.toSet()
        notifyDataSetChanged()
    }

    fun setData(data: WordListViewModel.Data) {
        orderBy = data.orderBy
        words = data.words
        notifyDataSetChanged()
    }

    override fun getCount() = words.size

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    override fun getItem(position: Int): Word? = words.getOrNull(position)

    /**
     * The position serves as the id, so ids are not stable across setData.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when there is one. Both text views are rewritten below, so
        // nothing from an earlier word stays.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        val word = words[position]
        // Each row uppercases with its own word's language, which can differ from the one passed
        // to setWords.
        val language = LanguageTypes.from(word.language)
        view.findViewById<TextView>(android.R.id.text1).apply {
            text = word.word
            // Normal must be set explicitly, because a recycled row may still be bold.
            setTypeface(null, if (word.word.uppercase(language.locale) in marked) Typeface.BOLD else Typeface.NORMAL)
        }
        // The play count is formatted first, and that string is then placed into the summary next
        // to the points.
        view.findViewById<TextView>(android.R.id.text2).text = context.getString(
            R.string.wordlist_item_summary, word.points, context.getString(R.string.played_n_times, word.count)
        )
        return view
    }
}
