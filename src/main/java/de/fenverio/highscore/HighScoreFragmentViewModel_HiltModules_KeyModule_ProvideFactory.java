/*
 * Supplies the view model key string as a Provider. get() delegates to the static provide(), which
 * passes the value from KeyModule through a not-null check before returning it.
 */
package de.fenverio.highscore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HighScoreFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
    public String get() {
        return provide();
    }

    public static String provide() {
        return Preconditions.checkNotNullFromProvides(HighScoreFragmentViewModel_HiltModules$KeyModule.provide());
    }
}
