package de.fenverio.wordmix.base.config

import android.net.Uri

interface AppConfig {
    /**
     * Check if this app has in-app billing
     */
    val hasIAB: Boolean

    /**
     * Get market url for package name.
     */
    fun getMarketUrl(packageName: String): String

    /**
     * Same link as getMarketUrl presumably, but as a Uri for Intents.
     */
    fun getMarketURI(packageName: String): Uri

    /**
     * Get the name of the platform store
     */
    val appStoreName: String
}
