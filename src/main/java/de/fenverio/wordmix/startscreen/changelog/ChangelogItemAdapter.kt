/*
 * Shows a flat list of changelog rows. Each row inflates either a heading layout or an item
 * layout, and its text view is filled from the row. Every row reports itself as disabled, so the
 * list cannot be tapped.
 */
package de.fenverio.wordmix.startscreen.changelog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.fenverio.wordmix.R

class ChangelogItemAdapter(context: Context) : ArrayAdapter<ChangelogItem>(context, R.layout.whats_new_item) {
    override fun isEnabled(position: Int) = false
    override fun areAllItemsEnabled() = false
    /**
     * There are two view types so that a recycled convertView is only handed back for rows of the
     * same kind. A Heading is type 0 and every other row is type 1.
     */
    override fun getViewTypeCount() = 2
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is Heading) 0 else 1
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // A reused convertView already has the right layout, because getItemViewType keeps
        // headings and items in separate recycling pools.
        val view = convertView ?: LayoutInflater.from(context).inflate(
            if (item is Heading) R.layout.whats_new_heading else R.layout.whats_new_item, parent, false)

        view.findViewById<TextView>(R.id.text).apply {
            when (item) {
                is Heading -> text = item.heading
                is Item -> text = item.item
                // A null item at a valid position has no text to show, so the method fails here
                // instead.
                null -> throw IllegalStateException()
            }
        }
        return view
    }
}
