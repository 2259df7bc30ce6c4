// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): there
// is no analytics service; events and user properties go to the device log.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) instance = new FirebaseAnalytics();
    return instance;
  }

  public void setUserId(String id) {
    Log.i(TAG, "user " + id);
  }

  public void setUserProperty(String name, String value) {
    Log.i(TAG, name + "=" + value);
  }

  public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    Log.i(TAG, "screen " + screenName);
  }

  public void logEvent(String name, Bundle params) {
    Log.i(TAG, name + " " + params);
  }
}
