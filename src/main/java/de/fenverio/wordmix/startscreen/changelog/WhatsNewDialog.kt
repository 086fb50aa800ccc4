/*
 * Dialog fragment that lists the changelog entries newer than oldVersion, with a close button.
 * onCreateDialog sets the title and registers a listener that logs an analytics event each time
 * the dialog is shown. onViewCreated binds the layout, fills the adapter from ChangelogItems and
 * makes closeButton dismiss the dialog.
 */
package de.fenverio.wordmix.startscreen.changelog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.R
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.databinding.WhatsNewLayoutBinding
import javax.inject.Inject

@AndroidEntryPoint
class WhatsNewDialog(
    private val oldVersion: Int
): Hilt_WhatsNewDialog(R.layout.whats_new_layout) {

    /**
     * This no-argument constructor is used when the framework recreates the fragment. oldVersion
     * is then 0, so every version with a code above 0 is listed.
     */
    constructor(): this(0)

    @Inject
    lateinit var analytics: Analytics

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context

        WhatsNewLayoutBinding.bind(view).apply {
            val adapter = ChangelogItemAdapter(context).apply {
                // The whole changelog is built here, once per view creation, before the adapter is
                // attached.
                addAll(ChangelogItems(context, oldVersion))
            }

            listView.adapter = adapter
            closeButton.setOnClickListener { dismiss() }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        return super.onCreateDialog(savedInstanceState).apply {
            setTitle(context.getString(R.string.whats_new_title))
            setOnShowListener {
                analytics.logEvent("whats_new_show", null)
            }
        }
    }
}
