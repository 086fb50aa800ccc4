/*
 * Builds the start screen's state: the saved game to resume, the sound and language settings, and
 * the premium status. The constructor connects to Play Billing, writes default preferences and
 * loads the saved game. The screen calls onResume to reload state and re-check purchases. Every
 * billing callback funnels into processPurchases, which marks the user premium when the store
 * reports an order. onBillingSetupFinished and consumePurchase can reset the local purchase.
 */
package de.fenverio.wordmix.startscreen

import android.app.Application
import android.app.backup.BackupManager
import android.os.Bundle
import android.os.Parcel
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import de.fenverio.ui.game.GameActivity
import de.fenverio.wordmix.R
import de.fenverio.wordmix.billing.BillingState
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.startscreen.changelog.ChangelogItems
import de.fenverio.wordmix.startscreen.upgrade.UpgradeManager
import de.fenverio.wordmix.utils.queryPurchase

import java.io.FileInputStream

import kotlinx.coroutines.launch

class StartScreenViewModel(
    private val app: Application,
    private val um: UpgradeManager,
    private val premiumManager: PremiumManager,
    private val prefs: AppPreferences
) : ViewModel(), PurchasesUpdatedListener, BillingClientStateListener {

    private val tag = StartScreenViewModel::class.java.simpleName

    /**
     * Holds the Bundle read from STATE_FILE, or null when that file is missing or cannot be
     * parsed.
     */
    val resumableGame = MutableLiveData<Bundle?>()
    val playSounds = MutableLiveData<Boolean>()
    val language = MutableLiveData<LanguageTypes>()
    val premium: LiveData<BillingState> = premiumManager.state
    private val billingClient: BillingClient

    init {
        billingClient = BillingClient.newBuilder(app)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // The connection is asynchronous, so processPurchases checks isReady and does nothing
        // until onBillingSetupFinished has run.
        billingClient.startConnection(this)

        // initialize default preferences and store them in PreferenceManager
        PreferenceManager.setDefaultValues(app, R.xml.preferences_interface, true)
        PreferenceManager.setDefaultValues(app, R.xml.preferences_rules, true)
        PreferenceManager.setDefaultValues(app, R.xml.preferences_dictionary, true)
        PreferenceManager.setDefaultValues(app, R.xml.ranklist_preferences, true)
        PreferenceManager.setDefaultValues(app, R.xml.preferences_languageoptions, true)

        resumableGame.value = readBundleFromFile(STATE_FILE)
    }

    override fun onCleared() {
        // Tells the Android backup service that app data changed, so that preference edits made on
        // this screen get backed up.
        BackupManager(app).dataChanged()

        billingClient.endConnection()

        super.onCleared()
    }

    fun checkUpgrade(): Int? {
        // A missing stored version counts as the current one, so a fresh install never shows a
        // changelog. If 160 is stored, the result is 160 when ChangelogItems has entries for it.
        // If 168 is stored, the result is null.
        val old = prefs.lastVersion ?: CURRENT_VERSION
        um.onUpgrade(old, CURRENT_VERSION)
        prefs.lastVersion = CURRENT_VERSION

        return if (old != CURRENT_VERSION && ChangelogItems(
                app,
                old
            ).size > 0
        ) {
            old
        } else null
    }

    fun onResume() {
        // Read again on each resume, because a game may have saved or cleared its state since the
        // constructor ran.
        resumableGame.value = readBundleFromFile(STATE_FILE)
        playSounds.value = prefs.sounds
        language.value = LanguageTypes.from(prefs.language)

        viewModelScope.launch {
            processPurchases()
        }
    }

    fun setLanguage(language: LanguageTypes) {
        this.language.value = language
    }

    fun toggleSounds(): Boolean {
        // Only an explicit false turns sound on. A null value, before onResume has loaded the
        // setting, becomes false.
        val sound = playSounds.value == false
        playSounds.value = sound
        prefs.sounds = sound
        return sound
    }

    private fun readBundleFromFile(filename: String): Bundle? {
        val bytes = try {
            val inputStream: FileInputStream = app.openFileInput(filename)
            inputStream.use { it.readBytes() }
        } catch (e: Exception) {
            // Returning from inside the catch makes a missing or unreadable file yield null for
            // the whole method.
            return null
        }

        val parcel: Parcel = Parcel.obtain()

        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end, so it must be rewound before
            // readBundle.
            parcel.setDataPosition(0)
            // GameActivity's class loader lets readBundle resolve the classes stored in the
            // bundle.
            parcel.readBundle(GameActivity::class.java.classLoader)
        } catch (e: Exception) {
            null
        } finally {
            // Runs on every path, so the obtained Parcel is always recycled.
            parcel.recycle()
        }
    }

    suspend fun processPurchases() {
        if (!billingClient.isReady) return

        val purchase = billingClient.queryPurchase(SKU_PREMIUM)
        val orderId = purchase?.orderId

        // This path only grants premium. Removing a purchase that the store no longer reports
        // happens in onBillingSetupFinished.
        if (orderId != null && !premiumManager.isPremium()) {
            premiumManager.activatePurchase(orderId, true)
        }

        Log.d(tag, "User is ${if (purchase != null) "PREMIUM" else "NOT PREMIUM"}")
    }

    fun consumePurchase() {
        viewModelScope.launch {
            // The local reset happens before the store lookup, so it stays in effect even when no
            // purchase is found.
            premiumManager.resetPurchase()

            val purchase = billingClient.queryPurchase(SKU_PREMIUM) ?: return@launch
            val params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(params) { billingResult, _ ->
                Log.i(tag, "Consuming purchase $purchase returned ${billingResult.responseCode}")
                // On a failed consume, the local state stays reset and no re-check runs.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return@consumeAsync

                viewModelScope.launch {
                    processPurchases()
                }
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup leaves the local premium state as it was.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return

        viewModelScope.launch {
            processPurchases()

            val purchase = billingClient.queryPurchase(SKU_PREMIUM)
            if (purchase == null && premiumManager.isPurchased()) {
                // if we were purchased locally, check if the purchase is gone
                premiumManager.resetPurchase()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(tag, "onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(tag, "onPurchasesUpdated")
        viewModelScope.launch {
            processPurchases()
        }
    }

    companion object {
        /**
         * checkUpgrade compares this against prefs.lastVersion and then stores it there.
         */
        private const val CURRENT_VERSION = 168
        private const val SKU_PREMIUM = "wordmixpro"
        private const val STATE_FILE = "state.bin"
    }
}
