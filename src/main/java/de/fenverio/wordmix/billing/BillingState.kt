/*
 * Tracks purchase state, separating paid states from states that unlock premium features.
 */
package de.fenverio.wordmix.billing

enum class BillingState {
    FREE_TRIAL, FREE_TRIAL_EXPIRED, PURCHASED, WORDMIXPRO;

    fun isPremium(): Boolean {
        return this == PURCHASED || this == WORDMIXPRO
    }

    fun hasPremiumFeatures(): Boolean {
        // True for FREE_TRIAL too, so a running trial gets features without being premium.
        return this != FREE_TRIAL_EXPIRED
    }

}
