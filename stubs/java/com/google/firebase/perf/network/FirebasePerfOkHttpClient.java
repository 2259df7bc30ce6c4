// Stand-in for Firebase Performance's FirebasePerfOkHttpClient (com.google.firebase:firebase-perf,
// not served here): runs the call; there is no trace service to time it for.
package com.google.firebase.perf.network;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
  public static Response execute(Call call) throws IOException {
    return call.execute();
  }
}
