/*
 * Shows progress while a dictionary is being opened and closes the host's bottom sheet once
 * opening ends. All data comes from three LiveData streams on the activity-scoped
 * GameActivityViewModel: status, copy progress and the dictionary itself. Observers are bound to
 * viewLifecycleOwner, so they stop when the view is destroyed. The host activity must be a
 * GameActivity, since it is cast to one to hide the sheet.
 */
package de.fenverio.wordmix.game

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.fenverio.wordmix.R

class OpenDictionaryFragment: Fragment() {
    /**
     * Using the activity as owner gives this fragment the same view model instance as the activity
     * and its other fragments.
     */
    private val viewModel: GameActivityViewModel by viewModels({ requireActivity() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated through a dialog-themed wrapper, so it gets Theme_WordMix_Dialog
        // styling regardless of the host's theme.
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.Theme_WordMix_Dialog))
        return themedInflater.inflate(R.layout.open_dictionary_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dictionaryStatusAsLiveData.observe(viewLifecycleOwner) {
            dictionaryStatusChanged(it)
        }
        viewModel.dictionaryOpenProgress.observe(viewLifecycleOwner) {
            if (it is DictionaryOpenProgress.Progress) {
                val progress = requireView().findViewById<ProgressBar>(R.id.progress)
                progress.max = it.max
                progress.progress = it.copied
                progress.isIndeterminate = false
                requireView().findViewById<TextView>(R.id.percent).text = "${it.percent}%"

                // The unit is chosen from the status at the moment the progress arrives: while
                // FETCHING the counts are bytes, otherwise words.
                @StringRes val format = if (viewModel.dictionaryStatusAsLiveData.value == DictionaryStatus.FETCHING)
                    R.string.preparing_dictionary_number_format_bytes
                else
                    R.string.preparing_dictionary_number_format_words
                requireView().findViewById<TextView>(R.id.values).text = getString(format, it.copied, it.max)
            } else if (it is DictionaryOpenProgress.Pending) {
                requireView().findViewById<ProgressBar>(R.id.progress).isIndeterminate = true
                requireView().findViewById<TextView>(R.id.values).text = ""
                requireView().findViewById<TextView>(R.id.percent).text = ""
            }
        }
        viewModel.dictionaryAsLiveData.observe(viewLifecycleOwner) { dict ->
            val label = requireView().findViewById<TextView>(R.id.label)
            // With no dictionary the language name passed to the format is null.
            label.text = getString(R.string.preparing_dictionary_for, dict?.language?.getName(requireActivity()))
            val flag = requireView().findViewById<ImageView>(R.id.flag)
            // Without a dictionary the flag resource becomes 0.
            flag.setImageResource(dict?.language?.flag ?: 0)
        }
    }

    private fun dictionaryStatusChanged(status: DictionaryStatus) {
        val progress = requireView().findViewById<ProgressBar>(R.id.progress)
        // Each status change puts the bar back into spinning mode until the next Progress event
        // sets real values.
        progress.isIndeterminate = true
        if (status == DictionaryStatus.OPENED) {
            (activity as GameActivity).hideBottomSheet()
        }
        if (status == DictionaryStatus.FAILED) {
            // The error dialog appears only while the fragment is visible, but the bottom sheet is
            // hidden in either case.
            if (isVisible) {
                val builder = MaterialAlertDialogBuilder(requireContext())
                builder.setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.exception_staticdb_not_available)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                builder.show()
            }

            (activity as GameActivity).hideBottomSheet()
        }
    }
}
