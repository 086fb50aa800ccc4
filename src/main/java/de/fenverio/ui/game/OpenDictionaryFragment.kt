/*
 * Shows the progress of opening a dictionary in a bottom sheet, fed by three LiveData streams from
 * the activity-scoped GameActivityViewModel. Status changes drive the sheet's lifetime: OPENED
 * closes it, while FAILED first shows an error dialog if the fragment is visible and then closes
 * it. Progress updates fill a determinate bar whose caption counts bytes while the status is
 * FETCHING and words otherwise. The dictionary stream sets the language label and flag.
 */
package de.fenverio.ui.game

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.fenverio.ui.game.databinding.OpenDictionaryFragmentBinding
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus

class OpenDictionaryFragment: Fragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; the binding getter throws if
     * it is read outside that window.
     */
    private var _binding: OpenDictionaryFragmentBinding? = null
    private val binding: OpenDictionaryFragmentBinding
        get() = checkNotNull(_binding)

    /**
     * Scoped to the activity, so this fragment shares the dictionary state with the activity and
     * its other fragments.
     */
    private val viewModel: GameActivityViewModel by viewModels(ownerProducer = { requireActivity() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OpenDictionaryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dictionaryStatusAsLiveData.observe(viewLifecycleOwner) { status ->
            dictionaryStatusChanged(status)
        }
        viewModel.dictionaryOpenProgress.observe(viewLifecycleOwner) { progress ->
            when (progress) {
                is DictionaryOpenStatus.Progress -> {
                    binding.progress.apply {
                        max = progress.max
                        setProgress(progress.copied)
                        isIndeterminate = false
                    }
                    binding.percent.text = "${progress.percent}%"
                    // The unit is picked from the current status. For example, copied 512 of max
                    // 2048 fills a quarter of the bar and is captioned in bytes while FETCHING, or
                    // in words in any other status.
                    val messageId = if (viewModel.dictionaryStatusAsLiveData.value == DictionaryStatus.FETCHING) {
                        R.string.preparing_dictionary_number_format_bytes
                    } else {
                        R.string.preparing_dictionary_number_format_words
                    }
                    binding.values.text = getString(messageId, progress.copied, progress.max)
                }
                // While waiting for the first figures, the bar spins and both captions are
                // cleared.
                DictionaryOpenStatus.Pending -> {
                    binding.progress.isIndeterminate = true
                    binding.values.text = ""
                    binding.percent.text = ""
                }
                else -> {}
            }
        }
        // A null dictionary or language yields a null name in the label and resource 0 for the
        // flag.
        viewModel.dictionaryAsLiveData.observe(viewLifecycleOwner) { dict ->
            binding.label.text = getString(R.string.preparing_dictionary_for,
                dict?.language?.type?.getFullName(requireActivity())
            )
            binding.flag.setImageResource(dict?.language?.type?.flag ?: 0)
        }
    }

    /**
     * Every status change first resets the bar to indeterminate until fresh progress arrives. The
     * host activity must implement GameActivityDelegate, or the casts below throw.
     */
    private fun dictionaryStatusChanged(status: DictionaryStatus) {
        binding.progress.isIndeterminate = true
        if (status === DictionaryStatus.OPENED) {
            (activity as GameActivityDelegate).hideBottomSheet()
        }
        if (status === DictionaryStatus.FAILED) {
            // The dialog is only shown when the fragment is visible, but the sheet is hidden in
            // either case.
            if (isVisible) {
                val builder = MaterialAlertDialogBuilder(requireContext())
                builder.setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.exception_staticdb_not_available)
                    .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                builder.show()
            }
            (activity as GameActivityDelegate).hideBottomSheet()
        }
    }
}
