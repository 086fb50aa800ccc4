/*
 * Bottom panel for swap mode. It shows how many stones are selected and forwards the select-all
 * and confirm buttons to GameActivity. The count is kept in a field, so onViewCreated can redraw
 * the last value when the view is rebuilt.
 */
package de.fenverio.wordmix.game.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import de.fenverio.wordmix.R
import de.fenverio.wordmix.game.GameActivity

class SwapInfoFragment : Fragment() {
    /**
     * Last count set through setCheckedCount. It is applied again in onViewCreated.
     */
    private var checked = 0

    /**
     * Looked up on each access. While detached, context is null, so button clicks do nothing.
     */
    private val gameActivity: GameActivity?
        get() = context as GameActivity?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swapinfo_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageButton>(R.id.select_all).setOnClickListener { gameActivity?.onSwapToggleSelectionClicked() }
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener { onToolbarClick() }

        requireView().findViewById<ImageButton>(R.id.swapConfirmButton).setOnClickListener { gameActivity?.onSwapConfirmClick() }

        setCheckedCount(checked)
    }

    /**
     * Needs the view: requireView throws IllegalStateException if this runs before onCreateView or
     * after the view is destroyed.
     */
    fun setCheckedCount(checked: Int) {
        this.checked = checked

        requireView().findViewById<TextView>(R.id.text)?.apply {
            // Example: a count of 3 selects the plural form for 3 and formats 3 into it. A count
            // of zero or below shows the no-stones text instead.
            if (checked > 0)
                text = resources.getQuantityString(R.plurals.reroll_ok_label, checked, checked)
            else
                text = getString(R.string.reroll_ok_no_stones)
        }
    }

    private fun onToolbarClick() {}
}
