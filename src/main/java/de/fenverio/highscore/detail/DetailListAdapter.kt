/*
 * Shows DetailItem entries as two-line rows that cannot be selected. The base ArrayAdapter
 * inflates or reuses the row, and the title and the value's text are then written into its two
 * text views.
 */
package de.fenverio.highscore.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.fenverio.highscore.R

class DetailListAdapter(
        context: Context,
        details: Array<DetailItem>
): ArrayAdapter<DetailItem>(context, R.layout.highscore_detail_item, android.R.id.text1, details) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)

        view.findViewById<TextView>(android.R.id.text1).text = item?.title
        // Kotlin's toString on a nullable value gives "null" when the item or its value is null,
        // so that text is shown instead of a blank.
        view.findViewById<TextView>(android.R.id.text2).text = item?.value.toString()

        return view
    }

    /**
     * Together with isEnabled, this makes every row display-only, so it cannot be clicked or
     * highlighted.
     */
    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    override fun isEnabled(position: Int): Boolean {
        return false
    }
}
