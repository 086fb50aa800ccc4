/*
 * Assigns an Analytics object directly to WordListActivity's analytics field with no null check; a
 * repeated call replaces it.
 */
package de.fenverio.wordmix.wordlist;

import de.fenverio.wordmix.analytics.Analytics;

public final class WordListActivity_MembersInjector {
  public static void injectAnalytics(WordListActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
