/*
 * Turns the billing library's callback queries for in-app items into suspend functions. Each one
 * resumes once, with the first entry that matches the sku or with null.
 */
package de.fenverio.wordmix.utils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun BillingClient.queryPurchase(sku: String): Purchase? {
    return suspendCoroutine { continuation ->
        queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, list ->
            val purchase = list.firstOrNull { it.skus.contains(sku) }
            continuation.resume(purchase)
        }
    }
}

suspend fun BillingClient.querySkuDetails(sku: String): SkuDetails? {
    val skuDetailsParams = SkuDetailsParams.newBuilder()
        .setSkusList(listOf(sku))
        .setType(BillingClient.SkuType.INAPP)
        .build()

    return suspendCoroutine { continuation ->
        querySkuDetailsAsync(skuDetailsParams) { _, list ->
            continuation.resume(list?.firstOrNull { it.sku == sku })
        }
    }
}
