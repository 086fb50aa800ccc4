/*
 * Shows a single-choice dialog of selectable languages with the stored one checked. It writes the
 * chosen id back to preferences, then dismisses the dialog and calls the callback with the chosen
 * type.
 */
package de.fenverio.wordmix.language

import android.app.Dialog
import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.uibase.R

fun Language.Companion.showSelectDialog(context: Context, prefs: AppPreferences, block: (LanguageTypes) -> Unit): Dialog {
    val current = LanguageTypes.from(prefs.language)
    val languages = LanguageTypes.getTypesForSelection(context)
    val names = languages.map { it.getFullName(context) }.toTypedArray<CharSequence>()
    // If the stored language is not in the selectable list, indexOf gives -1 and no item starts
    // checked.
    val position = languages.indexOf(current)

    return MaterialAlertDialogBuilder(context)
        .setTitle(R.string.custom_dictionary)
        .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        .setSingleChoiceItems(names, position) { dialog, which ->
            val type = languages[which]
            prefs.language = type.id
            dialog.dismiss()
            block(type)
        }
        .create()
        .also { it.show() }
}
