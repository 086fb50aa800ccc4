/*
 * Shows the list-preference dialog through a Material dialog builder in place of the default one.
 * It also offers a chained setter for the preference key that the fragment reads from its
 * arguments.
 */
package de.fenverio.wordmix.preferences.types

import android.app.Dialog
import android.os.Bundle
import androidx.preference.ListPreferenceDialogFragmentCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

open class ListPreferenceDialogFragment : ListPreferenceDialogFragmentCompat() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireActivity()
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle(preference.dialogTitle)
            .setIcon(preference.dialogIcon)
            .setPositiveButton(preference.positiveButtonText, this)
            .setNegativeButton(preference.negativeButtonText, this)

        // The content view is null when no custom layout is supplied, and the preference's plain
        // message is shown instead.
        val contentView = onCreateDialogView(context)
        if (contentView != null) {
            onBindDialogView(contentView)
            builder.setView(contentView)
        } else {
            builder.setMessage(preference.dialogMessage)
        }

        // Called last, so the list-specific setup, or an adapter in subclasses, is added after the
        // title, icon and buttons set above.
        onPrepareDialogBuilder(builder)

        return builder.create()
    }

    /**
     * Stores the key under the base class's argument name, which the base class uses to find its
     * preference. It must therefore be called before the fragment is shown, and it returns this
     * for chaining.
     */
    fun setKey(key: String): ListPreferenceDialogFragment {
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putString(ARG_KEY, key)
        return this
    }
}
