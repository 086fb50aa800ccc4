package de.fenverio.wordmix.data.stats;

/**
 * Lets a component inject RanksPostService; the service component implements it.
 */
public interface RanksPostService_GeneratedInjector {
  void injectRanksPostService(RanksPostService ranksPostService);
}
