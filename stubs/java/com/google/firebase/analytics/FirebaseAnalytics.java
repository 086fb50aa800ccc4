/*
 * Stand-in for Firebase Analytics, which needs a Firebase project's keys that this build doesn't
 * have. It has only the members the app calls and logs what it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  private FirebaseAnalytics() {}

  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  public void logEvent(String name, Bundle params) {
    Log.i(TAG, "event " + name + " " + params);
  }

  public void setUserProperty(String name, String value) {
    Log.i(TAG, "user property " + name + "=" + value);
  }
}
