package de.fenverio.wordmix.billing

import androidx.lifecycle.LiveData

interface PremiumManager {
    val state: LiveData<BillingState>
    val purchaseNumber: String?

    /**
     * @return true if the premium version is owned
     */
    fun isPremium(): Boolean

    /**
     * @return true if a one-time purchase exists
     */
    fun isPurchased(): Boolean

    /**
     * @return true if the premium version is owned or a free trial is active
     */
    fun premiumFeaturesEnabled(): Boolean

    fun loadFromPreferences(startFreeTrial: (() -> Unit)? = null)
    fun activatePurchase(purchaseNumber: String, withToast: Boolean)
    fun resetPurchase()
}
