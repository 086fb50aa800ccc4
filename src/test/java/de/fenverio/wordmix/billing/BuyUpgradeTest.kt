/*
 * Drives the upgrade offer from the start screen's coin icon and checks the premium state kept in
 * AppPreferences. The first test opens the buy screen, then takes the started intents in click
 * order: the demo game first, then the store link that Buy falls back to when billing is
 * unavailable. The second test checks that premium is never assumed at load. It also checks that a
 * purchase recorded with an order number survives into a freshly built PremiumManagerImpl until it
 * is reset.
 */
package de.fenverio.wordmix.billing

import android.content.Intent
import android.os.Looper
import android.view.View
import de.fenverio.ui.game.GameActivity
import de.fenverio.wordmix.R
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.startscreen.StartScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BuyUpgradeTest {
    /**
     * Runs every task queued on the main looper, so clicks and fragment transactions have finished
     * before the views they add are looked up.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun coinOpensBuyWhichEndsUnpaidAtTheStoreAndOffersADemo() {
        val a = Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
        idle()
        a.findViewById<View>(R.id.go_pro_icon).performClick()
        idle()
        // single() fails unless exactly one BuyUpgradeFragment was added by the coin click.
        val buy = a.supportFragmentManager.fragments.filterIsInstance<BuyUpgradeFragment>().single().requireView()

        buy.findViewById<View>(R.id.demo_button).performClick()
        // nextStartedActivity removes the intent it returns, so the demo intent must be read
        // before the upgrade click queues the store intent.
        val demo = shadowOf(a).nextStartedActivity
        assertEquals(GameActivity::class.java.name, demo.component?.className)
        assertTrue(demo.getBooleanExtra("demo", false))

        // no Play store here: billing is unavailable, so Buy falls back to the store link
        buy.findViewById<View>(R.id.upgrade_button).performClick()
        idle()
        val store = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.wordmixpro", store.dataString)
        // No order number is stored by the fallback, so the user stays unpaid.
        assertNull(AppPreferences(a.application).orderNumber)
    }

    @Test
    fun premiumComesOnlyFromAStoredOrderNumber() {
        val app = RuntimeEnvironment.getApplication()
        val pm = PremiumManagerImpl(app, AppPreferences(app))
        var trial = false
        // The lambda only sets trial, so trial stays false unless loadFromPreferences invokes the
        // callback.
        pm.loadFromPreferences { trial = true }
        assertFalse(pm.isPremium() || pm.premiumFeaturesEnabled() || trial)
        // The order number is written to preferences, which the new instance below reads back.
        pm.activatePurchase("GPA.1", false)
        PremiumManagerImpl(app, AppPreferences(app)).apply {
            loadFromPreferences()
            assertTrue(isPurchased())
            assertEquals("GPA.1", purchaseNumber)
            // After the reset neither the premium nor the purchase flag may survive.
            resetPurchase()
            assertFalse(isPremium() || isPurchased())
        }
    }
}
