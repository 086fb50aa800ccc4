/*
 * Fills a list preference with every theme from the theme manager, showing each theme's label and
 * storing its name, which the theme dialog's adapter later uses to look the theme up.
 */
package de.fenverio.wordmix.preferences.types

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference
import de.fenverio.wordmix.theme.ThemeManager

class ThemePreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {

    init {
        val themes = ThemeManager.get(context).allThemes

        entries = themes.map { it.getLabel(context) }.toTypedArray<CharSequence>()
        entryValues = themes.map { it.name }.toTypedArray<CharSequence>()
    }
}
