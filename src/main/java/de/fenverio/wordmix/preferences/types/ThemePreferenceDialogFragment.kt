/*
 * Theme picker dialog that swaps the plain list items for a ThemePreferenceAdapter and applies the
 * tapped theme name to the preference.
 */
package de.fenverio.wordmix.preferences.types

import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference

class ThemePreferenceDialogFragment : ListPreferenceDialogFragment() {

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        val pref = preference as ListPreference
        val values = pref.entryValues
        // Is -1 when the current value is not among the entry values, and in that case no row is
        // checked.
        val position = values.indexOfFirst { it == pref.value }

        val context = builder.context
        val adapter = ThemePreferenceAdapter(context, position)
        adapter.addAll(values.toList())

        builder.setAdapter(adapter) { dialog, which ->
            val value = values[which].toString()
            // The change listener can veto the new value, but the dialog is dismissed either way.
            if (pref.callChangeListener(value)) {
                pref.value = value
            }
            dialog.dismiss()
        }
    }
}
