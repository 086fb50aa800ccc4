/*
 * Stores an Analytics object straight into the WhatsNewDialog's analytics field, without a null
 * check; a repeated call overwrites it.
 */
package de.fenverio.wordmix.startscreen.changelog;

import de.fenverio.wordmix.analytics.Analytics;

public final class WhatsNewDialog_MembersInjector {
  public static void injectAnalytics(WhatsNewDialog instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
