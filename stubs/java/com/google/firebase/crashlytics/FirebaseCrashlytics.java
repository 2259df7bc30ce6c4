// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here):
// there is no crash-report service; log lines and recorded exceptions go to the device log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final String TAG = "FirebaseCrashlytics";
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.i(TAG, message);
  }

  public void recordException(Throwable throwable) {
    Log.w(TAG, "non-fatal", throwable);
  }

  public void setUserId(String identifier) {
    Log.i(TAG, "user " + identifier);
  }
}
