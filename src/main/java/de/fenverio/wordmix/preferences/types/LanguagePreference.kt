/*
 * Fills a list preference with the languages offered for selection, showing each language's full
 * name while storing its numeric id as text.
 */
package de.fenverio.wordmix.preferences.types

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.preference.ListPreference
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.language.LanguageTypes

class LanguagePreference @Keep constructor(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {
    init {
        // Entries and entry values are built from the same array, so index i in both refers to the
        // same language.
        val types = LanguageTypes.getTypesForSelection(context)
            .toTypedArray<LanguageType>()

        entries = types.map { it.getFullName(context) }.toTypedArray<CharSequence>()
        entryValues = types.map { it.id.toString() }.toTypedArray<CharSequence>()
    }
}
