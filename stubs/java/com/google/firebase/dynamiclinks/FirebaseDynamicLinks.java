// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served here):
// with no link service to resolve short links, the link an intent carries is its data (the app's
// own link, opened from outside), handed once: it is taken from the intent, so a later look at the
// same intent finds none, as with an intent that never carried one (the task ends with null).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public abstract class FirebaseDynamicLinks {
  private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks() {};

  public static FirebaseDynamicLinks getInstance() {
    return INSTANCE;
  }

  public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
    PendingDynamicLinkData link = intent.getData() == null ? null : new PendingDynamicLinkData(intent.getData());
    intent.setData(null);
    return Tasks.forResult(link);
  }
}
