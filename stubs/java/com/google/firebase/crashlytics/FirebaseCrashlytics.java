package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Google's Firebase Crashlytics (not served by the registries this build reaches):
 * the members the app calls; recorded exceptions are only logged.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable e) {
        Log.w("FirebaseCrashlytics", "exception recorded", e);
    }
}
