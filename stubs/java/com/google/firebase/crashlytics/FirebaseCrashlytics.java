/*
 * Stand-in for Firebase Crashlytics, which needs a Firebase project's keys that this build doesn't
 * have. It has only the member the app calls and logs what it is given.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private FirebaseCrashlytics() {}

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void recordException(Throwable throwable) {
    Log.w("FirebaseCrashlytics", "recorded exception", throwable);
  }
}
