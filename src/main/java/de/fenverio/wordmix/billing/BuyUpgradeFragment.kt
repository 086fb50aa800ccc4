/*
 * Shows an offer to unlock premium features, either as a dialog or embedded in an activity. The
 * view model's state LiveData drives the upgrade button, its price label and the store link, and
 * its premiumItemOwned LiveData closes the screen once the item is owned. An upgrade click first
 * tries the view model's purchase flow and falls back to the store listing. The demo button starts
 * the game in demo mode.
 */
package de.fenverio.wordmix.billing

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.ui.game.GameActivity
import de.fenverio.wordmix.R
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.databinding.BuyUpgradeLayoutBinding
import android.app.Dialog
import javax.inject.Inject

@AndroidEntryPoint
class BuyUpgradeFragment: Hilt_BuyUpgradeFragment(R.layout.buy_upgrade_layout) {

    private val viewModel: BuyUpgradeFragmentViewModel by viewModels()

    @Inject
    lateinit var premiumManager: PremiumManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var appConfig: AppConfig

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setTitle(R.string.wordmixpro)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = BuyUpgradeLayoutBinding.bind(view)

        binding.linkButton.text = getString(R.string.show_in_store, appConfig.appStoreName)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the local
        // binding is never written after that.
        viewModel.state.observe(viewLifecycleOwner) {
            binding.upgradeButton.isEnabled = it.okButtonEnabled
            binding.linkButton.visibility = if (it.iabIsAvailable) View.VISIBLE else View.GONE
            // Without a price, the button shows the store name instead.
            if (it.price != null) {
                binding.upgradeButton.text = getString(R.string.buy_upgrade_price, it.price)
            } else {
                binding.upgradeButton.text = appConfig.appStoreName
            }
        }


        viewModel.premiumItemOwned.observe(viewLifecycleOwner) { owned ->
            if (owned) {
                dismissOrFinish()
            }
        }

        binding.demoButton.setOnClickListener { onDemoClick() }
        binding.upgradeButton.setOnClickListener { onUpgradeClick() }
        binding.linkButton.setOnClickListener { onShowStoreClick() }

        // no demo when premium is already enabled or the caller turned it off
        if (premiumManager.premiumFeaturesEnabled() || arguments?.getBoolean("demo", true) == false) {
            // A missing arguments bundle or "demo" key keeps the demo visible, because null and
            // the default true never equal false.
            binding.demoButton.visibility = View.GONE
        }
    }

    private fun onDemoClick() {
        analytics.logEvent("buy_activity_demo", null)
        val intent = Intent(requireActivity(), GameActivity::class.java)
        intent.putExtra("demo", true)
        startActivity(intent)
    }

    private fun onUpgradeClick() {
        analytics.logEvent("buy_activity_upgrade", null)

        val activity = requireActivity()

        // If launchUpgradeFlow returns false, the store listing opens and the screen closes. If it
        // returns true, the screen stays open until premiumItemOwned reports ownership.
        if (!viewModel.launchUpgradeFlow(activity)) {
            launchStore()
            dismissOrFinish()
        }
    }

    private fun dismissOrFinish() {
        // When embedded, this finishes the host activity. If the fragment is already detached, it
        // does nothing.
        if (showsDialog) dismiss() else activity?.finish()
    }

    private fun onShowStoreClick() {
        analytics.logEvent("buy_activity_show_store", null)
        launchStore()
    }

    private fun launchStore() {
        // Failures here, such as no app handling the market URI, are recorded in Crashlytics
        // rather than crashing the click.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, appConfig.getMarketURI("com.example.wordmixpro")))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
}
