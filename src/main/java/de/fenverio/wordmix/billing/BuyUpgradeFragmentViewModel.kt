/*
 * Drives the upgrade screen's Google Play Billing flow and exposes its UI state. When the config
 * allows in-app billing, construction connects a BillingClient that reports back to this same
 * object as both its setup and its purchase listener; otherwise the OK button is enabled with no
 * price. Once setup succeeds, two coroutines run side by side: one looks up the "wordmixpro"
 * product to fill in the price, and the other activates the premium manager if that product is
 * already bought. launchUpgradeFlow works only after the product details have arrived, and a new
 * purchase is acknowledged before premium is activated with a toast.
 */
package de.fenverio.wordmix.billing

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails

import de.fenverio.wordmix.base.config.AppConfig
import de.fenverio.wordmix.utils.queryPurchase
import de.fenverio.wordmix.utils.querySkuDetails

import kotlinx.coroutines.launch

private val tag = BuyUpgradeFragmentViewModel::class.java.simpleName

class BuyUpgradeFragmentViewModel(
    app: Application,
    appConfig: AppConfig,
    private val premiumManager: PremiumManager
) : ViewModel(), PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Null when billing is off and again after onCleared; launchUpgradeFlow returns false and
     * every billing callback returns early while it is null.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set only by the product lookup in onBillingSetupFinished; while it is null,
     * launchUpgradeFlow returns false.
     */
    private var skuDetails: SkuDetails? = null

    /**
     * Snapshot of the screen: whether billing is usable, whether OK may be pressed, and the
     * formatted price if known; value equality makes two identical snapshots compare equal.
     */
    class State(
        val iabIsAvailable: Boolean,
        val okButtonEnabled: Boolean,
        val price: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is State) return false
            if (iabIsAvailable != other.iabIsAvailable) return false
            if (okButtonEnabled != other.okButtonEnabled) return false
            if (price != other.price) return false
            return true
        }

        override fun hashCode(): Int {
            var result = if (iabIsAvailable) 1 else 0
            result = 31 * result + (if (okButtonEnabled) 1 else 0)
            result = 31 * result + (price?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "State(iabIsAvailable=$iabIsAvailable, okButtonEnabled=$okButtonEnabled, price=$price)"
        }
    }

    /**
     * Each update replaces this object and then pushes the same object into state, so both always
     * hold the same snapshot.
     */
    private var _state: State = State(false, false, null)

    /**
     * True only for PURCHASED, so other premium states reported by the manager do not count as
     * owned on this screen.
     */
    val premiumItemOwned: LiveData<Boolean> = premiumManager.state.map { state ->
        state == BillingState.PURCHASED
    }

    val state = MutableLiveData(_state)

    init {
        if (appConfig.hasIAB) {
            // Billing is shown as available, but OK stays disabled until setup finishes and the
            // price lookup completes.
            _state = State(true, false, null)
            state.value = _state
            billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build()
                .also {
                    it.startConnection(this)
                }
        } else {
            // no IAB
            _state = State(false, true, null)
            state.value = _state
        }
    }

    override fun onCleared() {
        // Closes the Play connection with the ViewModel; clearing the field makes any late
        // callback return early.
        billingClient?.endConnection()
        billingClient = null
    }

    fun launchUpgradeFlow(activity: Activity): Boolean {
        val skuDetails = skuDetails ?: return false
        val billingClient = billingClient ?: return false
        Log.d(tag, "Launching billing flow")

        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingClient.launchBillingFlow(activity, flowParams)

        return true
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val billingClient = billingClient ?: return

        // A failed setup falls back to the same state as having no billing: OK enabled and no
        // price.
        if (billingResult.responseCode != BillingResponseCode.OK) {
            // no IAB
            _state = State(false, true, null)
            state.postValue(_state)
            return
        }

        viewModelScope.launch {
            Log.d(tag, "Fetching SKU details")
            skuDetails = billingClient.querySkuDetails("wordmixpro")
            // Example: details priced "€2.99" give (true, true, "€2.99"); a null result gives
            // (false, true, null), so billing then shows as unavailable.
            _state = State(
                skuDetails != null,
                true,
                skuDetails?.price
            )
            state.value = _state
        }

        // Runs independently of the lookup above, so an earlier purchase is restored even when no
        // details come back; withToast false keeps the restore silent.
        viewModelScope.launch {
            val purchase = billingClient.queryPurchase("wordmixpro")
            val orderId = purchase
                ?.takeIf { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                ?.orderId
            if (orderId != null) {
                Log.d(tag, "SKU already owned, activating purchase")
                premiumManager.activatePurchase(orderId, false)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(tag, "Purchases updated: ${billingResult.debugMessage}, $purchases")

        // Only the first purchase that includes the "wordmixpro" SKU and is in the PURCHASED state
        // is handled; pending purchases and other SKUs are ignored.
        val purchase = purchases?.firstOrNull {
            "wordmixpro" in it.skus && it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        val orderNumber = purchase?.orderId

        if (purchase != null && orderNumber != null) {
            Log.d(tag, "Acknowleding purchase for ${purchase.purchaseToken}")
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // Activation waits for the acknowledge callback and then shows the success toast.
            billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {
                Log.d(tag, "Purchase complete, activating")
                premiumManager.activatePurchase(orderNumber, true)
            }
        }
    }
}
