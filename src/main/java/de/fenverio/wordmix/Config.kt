/*
 * Builds a market: URI and a Play Store web URL for a package name.
 */
package de.fenverio.wordmix

object Config {

    fun getMarketURI(packageName: String) = "market://details?id=$packageName"

    fun getMarketURL(packageName: String) = "https://play.google.com/store/apps/details?id=$packageName"
}
