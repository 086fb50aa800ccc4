/*
 * Implements Analytics by forwarding each user property and event unchanged to the
 * FirebaseAnalytics instance of the given application.
 */
package de.fenverio.wordmix.analytics

import android.app.Application
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsWrapper(
    app: Application
) : Analytics {
    private val analytics = FirebaseAnalytics.getInstance(app)

    override fun setUserProperty(name: String, value: String?) = analytics.setUserProperty(name, value)

    override fun logEvent(name: String, params: Bundle?) = analytics.logEvent(name, params)
}
