/*
 * A fragment that only inflates the swap info layout. The view binding is created in onViewCreated
 * and cleared in onDestroyView, so the fragment keeps no view reference after its view is
 * destroyed.
 */
package de.fenverio.ui.game.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.fenverio.ui.game.R
import de.fenverio.ui.game.databinding.SwapinfoFragmentBinding

class SwapInfoFragment : Fragment() {

    /**
     * Throws if read outside the onViewCreated to onDestroyView window.
     */
    private val binding
        get() = _binding!!

    private var _binding: SwapinfoFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.swapinfo_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = SwapinfoFragmentBinding.bind(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }
}
