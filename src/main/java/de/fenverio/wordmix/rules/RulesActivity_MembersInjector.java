/*
 * injectAnalytics writes the given Analytics straight into the activity's analytics field,
 * replacing any earlier value.
 */
package de.fenverio.wordmix.rules;

import de.fenverio.wordmix.analytics.Analytics;

public final class RulesActivity_MembersInjector {
  public static void injectAnalytics(RulesActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
