/*
 * Shows a cancelable progress dialog while a view model works on the letter pool from the fragment
 * arguments, then passes the finished result to the host activity. onCreate reads the pool and
 * sets up the dialog's view model with the activity-scoped game view model before onCreateDialog
 * starts observing its state. Progress states update the bar and message, and a Result closes the
 * dialog.
 */
package de.fenverio.ui.game

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.viewModels
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.utils.MaterialDialogFragment
import de.fenverio.wordmix.utils.MaterialProgressDialog

class SuggesterDialog : MaterialDialogFragment() {
    interface OnSuggesterFinishedListener {
        fun onSuggesterFinished(result: SuggesterDisplayState.Result)
    }

    private val viewModel: SuggesterDialogViewModel by viewModels()
    /**
     * Scoped to the activity, so this is the game screen's instance rather than a new one for the
     * dialog.
     */
    private val gameViewModel: GameActivityViewModel by viewModels(ownerProducer = { requireActivity() })

    private lateinit var letters: LetterPool

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment has no arguments, and the cast fails if "letters" is missing or
        // not a LetterPool.
        letters = requireArguments().getSerializable("letters") as LetterPool
        viewModel.setup(letters, gameViewModel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val progress = MaterialProgressDialog(context).apply {
            max = 100
            setMessage(getString(R.string.solver_filtering))
            isIndeterminate = true
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            isCancelable = true
        }
        viewModel.state.observe(this) { state ->
            if (state is SuggesterDisplayState.Progress) {
                progress.apply {
                    // A null progress gives an indeterminate bar; a progress of 40 fills 40 of the
                    // maximum 100.
                    isIndeterminate = state.progress == null
                    setProgress(state.progress ?: 0)
                    setMessage(getString(state.message))
                }
            } else if (state is SuggesterDisplayState.Result) {
                // Only an activity that implements the listener receives the result; otherwise it
                // is dropped.
                progress.dismiss()

                (requireActivity() as? OnSuggesterFinishedListener)?.onSuggesterFinished(state)
            }
        }

        return progress
    }
}
