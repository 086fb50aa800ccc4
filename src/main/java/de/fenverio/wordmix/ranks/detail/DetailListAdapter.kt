/*
 * Adapter that fills each ranklist_detail_item row from a DetailItem. The base ArrayAdapter
 * inflates or reuses the row, and getView then overwrites both text fields. Every row reports
 * itself disabled.
 */
package de.fenverio.wordmix.ranks.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.fenverio.wordmix.ranks.R

/**
 * Rows of the rank detail dialog: title in text1, value in text2. Rows are display-only.
 */
class DetailListAdapter(
        context: Context,
        details: Array<DetailItem>
): ArrayAdapter<DetailItem>(context, R.layout.ranklist_detail_item, android.R.id.text1, details) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base class inflates or recycles the row and writes the item's toString into text1,
        // which is replaced below.
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)

        view.findViewById<TextView>(android.R.id.text1).text = item?.title
        // The value is shown through toString, so any value type is accepted.
        view.findViewById<TextView>(android.R.id.text2).text = item?.value.toString()

        return view
    }

    /**
     * False here, together with isEnabled, tells the list that no row is clickable or selectable.
     */
    override fun areAllItemsEnabled() = false

    override fun isEnabled(position: Int) = false
}
