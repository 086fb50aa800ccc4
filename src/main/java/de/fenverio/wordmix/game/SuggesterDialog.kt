/*
 * Runs a suggestion pass over a letter pool taken from the fragment arguments and shows its
 * progress in a cancelable progress dialog. onCreate passes the pool and the activity-scoped game
 * view model to this dialog's view model, and onCreateDialog then observes that view model's
 * state. Progress states update the bar and message, and a Result dismisses the dialog and
 * forwards the result to the activity.
 */
package de.fenverio.wordmix.game

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.viewModels
import de.fenverio.wordmix.R
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.utils.MaterialDialogFragment
import de.fenverio.wordmix.utils.MaterialProgressDialog

class SuggesterDialog : MaterialDialogFragment() {

    private lateinit var letters: LetterPool
    /**
     * Scoped to the hosting activity, so it is the activity's own instance rather than one owned
     * by this dialog.
     */
    private val gameViewModel: GameActivityViewModel by viewModels({ requireActivity() })
    private val viewModel: SuggesterDialogViewModel by viewModels()

    interface OnSuggesterFinishedListener {
        fun onSuggesterFinished(result: SuggesterDisplayState.Result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        letters = requireArguments().getSerializable("letters") as LetterPool
        viewModel.setup(letters, gameViewModel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MaterialProgressDialog(requireContext(), 0).apply {
            max = 100
            setMessage(getString(R.string.solver_filtering))
            isIndeterminate = true
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(true)
        }

        viewModel.state.observe(this) { state ->
            when (state) {
                is SuggesterDisplayState.Progress -> {
                    dialog.run {
                        // A null progress makes the bar indeterminate, while a value such as 40
                        // shows 40 out of the maximum of 100.
                        isIndeterminate = state.progress == null
                        progress = state.progress ?: 0
                        setMessage(getString(state.message))
                    }
                }
                is SuggesterDisplayState.Result -> {
                    // If the activity does not implement OnSuggesterFinishedListener, the dialog
                    // still closes but the result goes nowhere.
                    dialog.dismiss()
                    (requireActivity() as? OnSuggesterFinishedListener)?.onSuggesterFinished(state)
                }
            }
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
