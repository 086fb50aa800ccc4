/*
 * Shows a dialog that asks the user to rate the app, and decides in its companion whether the
 * dialog is due. Hilt injects the preferences, analytics, config and premium manager, and onCreate
 * logs each showing. onViewCreated wires the buttons to handlers that dismiss the dialog, store
 * the user's choice, and open the market or a demo game. checkShowRateDialog counts starts against
 * stored preferences and resets its window whenever it returns true. It stops counting once
 * rateShowAgain is false, which the OK and Never handlers set.
 */
package de.fenverio.wordmix.startscreen

import android.app.Dialog
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.os.Bundle
import android.util.Log
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.ui.game.GameActivity
import de.fenverio.wordmix.BuildConfig
import de.fenverio.wordmix.R
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.databinding.RateAppDialogBinding
import javax.inject.Inject

@AndroidEntryPoint
class RateAppDialog : Hilt_RateAppDialog(R.layout.rate_app_dialog) {

    @Inject lateinit var prefs: AppPreferences
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var pm: PremiumManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.logEvent("rate_dialog_show", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = RateAppDialogBinding.bind(view)

        binding.appIcon.setImageDrawable(requireContext().packageManager.getApplicationIcon(BuildConfig.APPLICATION_ID))
        binding.upgradeButton.setOnClickListener { onOkClick() }
        binding.laterButton.setOnClickListener { onLaterClick() }
        binding.noButton.setOnClickListener { onNeverClick() }
        binding.linkButton.run {
            // Premium users get no demo link; for everyone else the link launches the demo game.
            if (pm.isPremium())
                visibility = View.GONE
            else
                setOnClickListener { onLinkClick() }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.rate_wordmix_title)
        return dialog
    }

    private fun onOkClick() {
        // Cleared first so that checkShowRateDialog stops counting for good once the user has been
        // sent to the market.
        prefs.rateShowAgain = false
        val packageName = requireContext().packageName
        val marketURI = appConfig.getMarketURI(packageName)
        val marketIntent = Intent(ACTION_VIEW, marketURI)
        dismiss()
        requireActivity().startActivity(marketIntent)
        analytics.logEvent("rate_dialog_show_market", null)
    }

    /**
     * Later keeps rateShowAgain set, so counting continues from the window that was reset when
     * this dialog became due.
     */
    private fun onLaterClick() {
        dismiss()
        analytics.logEvent("rate_dialog_later", null)
    }

    private fun onNeverClick() {
        prefs.rateShowAgain = false
        dismiss()
        analytics.logEvent("rate_dialog_never", null)
    }

    private fun onLinkClick() {
        // The demo game starts on top without dismissing the dialog.
        val demoIntent = Intent(context, GameActivity::class.java)
        demoIntent.putExtra("demo", true)
        requireActivity().startActivity(demoIntent)
        analytics.logEvent("rate_dialog_demo", null)
    }

    companion object {
        /**
         * Each call counts one start and writes both counters back, so calling it several times
         * per launch advances the count faster. It returns true only when at least 8 starts and
         * four days have passed since the window began. For example, a stored count of 7 and a
         * first start five days ago give a count of 8 and an elapsed time above the threshold, so
         * the result is true and the window resets.
         */
        fun checkShowRateDialog(prefs: AppPreferences): Boolean {
            val tag = RateAppDialog::class.java.simpleName
            var showRateDialog = false
            if (prefs.rateShowAgain) {
                var rateNumberOfStarts = prefs.rateNumberOfStarts
                var rateFirstStarted = prefs.ratefirstStarted
                // A stored value of zero or less means no window has begun, so the window starts
                // now and the elapsed time on this call is about zero.
                if (rateFirstStarted <= 0) rateFirstStarted = System.currentTimeMillis()

                rateNumberOfStarts++
                Log.d(tag, "started $rateNumberOfStarts times")
                Log.d(tag, "elapsed time since first start: ${System.currentTimeMillis() - rateFirstStarted}")
                // 1000 * 3600 * 24 * 4 = 345,600,000 ms, which is four days and still fits in an
                // Int.
                if (rateNumberOfStarts >= 8 && (System.currentTimeMillis() - rateFirstStarted) >= 1000 * 3600 * 24 * 4) {
                    showRateDialog = true
                    // Restarting the window means the next showing again needs 8 more starts and
                    // four more days.
                    rateNumberOfStarts = 0
                    rateFirstStarted = System.currentTimeMillis()
                }

                prefs.ratefirstStarted = rateFirstStarted
                prefs.rateNumberOfStarts = rateNumberOfStarts
            }
            return showRateDialog
        }
    }
}
