/*
 * Supplies the Google Play store name, the in-app billing flag, and market links built from a
 * package name, to code that depends on AppConfig.
 */
package de.fenverio.wordmix

import android.net.Uri

import de.fenverio.wordmix.base.config.AppConfig

class GoogleAppConfig : AppConfig {
    override val appStoreName: String
        get() = "Google Play Store"

    override val hasIAB: Boolean
        get() = true

    /**
     * The market scheme opens the listing in the store app, while getMarketUrl gives the https web
     * page for the same id.
     */
    override fun getMarketURI(packageName: String): Uri {
        return Uri.parse("market://details?id=${packageName}")
    }

    override fun getMarketUrl(packageName: String): String {
        return "https://play.google.com/store/apps/details?id=${packageName}"
    }

    fun provideAppConfig(): AppConfig {
        return this
    }
}
