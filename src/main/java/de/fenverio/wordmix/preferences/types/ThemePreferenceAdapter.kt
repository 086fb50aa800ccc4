/*
 * Adapter for the theme picker, where each item is a theme name. Each row gets that theme's
 * preview as its background, and only the row at the given position is checked.
 */
package de.fenverio.wordmix.preferences.types

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.theme.ThemeManager

class ThemePreferenceAdapter(context: Context, private val checkedPosition: Int) : ArrayAdapter<CharSequence>(context, 0) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val themeManager: ThemeManager = ThemeManager.get(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is given, so the background and check state are set on
        // every call, not only when a row is inflated.
        val result = convertView ?: inflater.inflate(R.layout.theme_preference_list_item, parent, false)

        val name = getItem(position).toString()
        // When getTheme returns null for a name, the row's background is set to null.
        result.background = themeManager.getTheme(name, null)?.getPreview(result.resources)

        // With a position of -1, no row is checked.
        result.findViewById<CheckedTextView>(android.R.id.text1).isChecked = position == checkedPosition

        return result
    }
}
