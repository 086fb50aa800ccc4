/*
 * Shows an About screen that can run as a dialog or inside an activity, filling in the version,
 * store link, app icon and, when a purchase exists, an order number. The view binding exists only
 * between onViewCreated and onDestroyView, and the injected PremiumManager and AppConfig supply
 * the order number and store link.
 */
package de.fenverio.wordmix.about

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible

import dagger.hilt.android.AndroidEntryPoint

import de.fenverio.wordmix.BuildConfig
import de.fenverio.wordmix.R
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.databinding.AboutActivityBinding
import de.fenverio.wordmix.startscreen.changelog.WhatsNewDialog

import javax.inject.Inject

@AndroidEntryPoint
class AboutFragment : Hilt_AboutFragment(R.layout.about_activity) {

    @Inject
    lateinit var premiumManager: PremiumManager

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var analytics: Analytics

    private var _binding: AboutActivityBinding? = null
    /**
     * Throws if read outside the view's lifetime, since _binding is null before onViewCreated and
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = AboutActivityBinding.bind(view)

        with(binding) {
            closeButton.setOnClickListener {
                // As a dialog it only dismisses itself; when embedded, closing finishes the host
                // activity, if there is one.
                if (showsDialog)
                    dismiss()
                else
                    activity?.finish()
            }

            whatsNewButton.setOnClickListener {
                WhatsNewDialog().show(requireActivity().supportFragmentManager, null)
            }

            versionText.text = "v${BuildConfig.VERSION_NAME}"
            storeUrlText.text = appConfig.getMarketUrl(requireContext().packageName)

            // The order number row is only made visible when PremiumManager reports a purchase
            // number.
            premiumManager.purchaseNumber?.let {
                orderNumberText.text = getString(R.string.about_order_number, it)
                orderNumberText.isVisible = true
            }

            appIcon.setImageDrawable(
                requireContext().packageManager.getApplicationIcon(BuildConfig.APPLICATION_ID)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.about_wordmix)
        return dialog
    }
}
