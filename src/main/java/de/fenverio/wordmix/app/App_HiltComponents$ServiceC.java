package de.fenverio.wordmix.app;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import de.fenverio.wordmix.data.stats.RanksPostService_GeneratedInjector;

/**
 * Service-scoped component; RanksPostService is the only service given field injection here.
 */
public abstract class App_HiltComponents$ServiceC implements ServiceComponent, GeneratedComponent,
    RanksPostService_GeneratedInjector {
}
