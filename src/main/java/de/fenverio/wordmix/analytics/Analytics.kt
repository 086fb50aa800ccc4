package de.fenverio.wordmix.analytics

import android.os.Bundle

/**
 * Callers depend on this interface rather than on a concrete analytics backend. Both methods
 * accept null.
 */
interface Analytics {
    /** Sets a user property to a given value.
     *
     *  @param name  The name of the user property to set.
     *  @param value The value of the user property. May be null.
     */
    fun setUserProperty(name: String, value: String?)

    /**
     * Log an event with supplied parameters.
     *
     * @param name   The name of the event to log.
     * @param params An optional Bundle of event parameters. May be null.
     */
    fun logEvent(name: String, params: Bundle?)
}
