/*
 * Fetches the analytics instance from the fragment's context on each access, and throws when the
 * fragment is detached.
 */
package de.fenverio.wordmix.utils

import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics

val Fragment.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(requireContext())
