/*
 * Holds the premium status in a MutableStateFlow exposed as LiveData and persists a purchase as an
 * order number in AppPreferences. loadFromPreferences derives the status from that stored number:
 * a stored number means PURCHASED, and no number means FREE_TRIAL_EXPIRED. Activating a purchase
 * stores the number and turns on the premium-only preferences. Resetting clears both and reloads,
 * which lands back on FREE_TRIAL_EXPIRED.
 */
package de.fenverio.wordmix.billing

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import de.fenverio.wordmix.R
import de.fenverio.wordmix.data.preferences.AppPreferences

import kotlinx.coroutines.flow.MutableStateFlow

class PremiumManagerImpl(private val app: Context, private val prefs: AppPreferences) : PremiumManager {
    override var purchaseNumber: String? = null
        private set

    /**
     * Stays FREE_TRIAL until loadFromPreferences runs, because that method sets only PURCHASED or
     * FREE_TRIAL_EXPIRED.
     */
    private val _state = MutableStateFlow(BillingState.FREE_TRIAL)
    override val state: LiveData<BillingState> = _state.asLiveData()

    override fun isPremium(): Boolean {
        return when (_state.value) {
            BillingState.FREE_TRIAL -> false
            BillingState.FREE_TRIAL_EXPIRED -> false
            BillingState.WORDMIXPRO -> true
            BillingState.PURCHASED -> true
        }
    }

    fun isFreeTrial(): Boolean {
        return _state.value == BillingState.FREE_TRIAL
    }

    /**
     * Example: FREE_TRIAL gives false from isPremium but true here; FREE_TRIAL_EXPIRED gives false
     * from both.
     */
    override fun premiumFeaturesEnabled(): Boolean = isPremium() || isFreeTrial()

    override fun isPurchased(): Boolean {
        return _state.value == BillingState.PURCHASED
    }

    override fun loadFromPreferences(startFreeTrial: (() -> Unit)?) {
        purchaseNumber = prefs.orderNumber
        if (purchaseNumber != null) {
            _state.value = BillingState.PURCHASED
            Log.i("PremiumManager", "WordMix Pro: order number $purchaseNumber")
        } else {
            _state.value = BillingState.FREE_TRIAL_EXPIRED
        }
        Log.i("PremiumManager", "Premium state is ${_state.value}")
    }

    override fun activatePurchase(purchaseNumber: String, withToast: Boolean) {
        _state.value = BillingState.PURCHASED
        this.purchaseNumber = purchaseNumber
        if (withToast) {
            Toast.makeText(app, R.string.buy_successful, Toast.LENGTH_LONG).show()
        }
        // Persisting the order number lets a later loadFromPreferences restore PURCHASED.
        prefs.orderNumber = purchaseNumber
        enablePremiumFeatures(true)
    }

    override fun resetPurchase() {
        prefs.orderNumber = null
        enablePremiumFeatures(false)
        loadFromPreferences()
    }

    /**
     * Turning the features off also forces speech off, while turning them on leaves the speech
     * setting unchanged.
     */
    private fun enablePremiumFeatures(enabled: Boolean) {
        prefs.is3D = enabled
        prefs.allowSwaps = enabled
        if (!enabled) {
            prefs.speech = false
        }
    }
}
