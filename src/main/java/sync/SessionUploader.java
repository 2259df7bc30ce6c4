/*
 * Uploads sessions whose IDs are queued in preferences. uploadPending looks up each queued session
 * in Realm, skips missing ones and ones whose upload date is still in the future, and builds an
 * upload observable for the rest. A successful upload removes the ID from the queue. An HTTP error
 * removes it when the status is 4xx or the session has reached three attempts; otherwise the
 * session is scheduled for retry.
 */
package sync;

import android.content.Context;

import com.galmenia.cloudacademyapp.models.Session;
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper;
import com.galmenia.cloudacademyapp.networking.NetworkService;
import com.galmenia.cloudacademyapp.networking.request.object.SessionUploadRequest;
import com.galmenia.cloudacademyapp.networking.response.SessionUploadResponse;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.question.SessionWrapper;

import retrofit2.HttpException;

public class SessionUploader {

    private static void clearUploadedId(String id, SessionUploadResponse response) throws Exception {
        PreferencesHelper.INSTANCE.removeIDFromUploadSet(id);
    }

    private static void handleUploadError(String id, Throwable error) throws Exception {

        // The session is loaded again by id so its attempt count can be checked.
        SessionWrapper s = new SessionWrapper(DataHelper.getInstance().getObjectWithId(Session.class, id, false));

        if (error instanceof HttpException) {
            HttpException e = (HttpException) error;

            int code = e.code();
            // Example: a 503 with 2 attempts schedules a retry, while the same error with 3
            // attempts drops the ID. Errors other than HttpException leave the ID queued and the
            // session unchanged.
            if ((code >= 400 && code <= 499) || s.getUploadAttempts() >= 3) {
                PreferencesHelper.INSTANCE.removeIDFromUploadSet(id);
            } else {
                s.scheduleRetry();
            }
        }
     }
    
    private static Observable<SessionUploadResponse> uploadSession(final String id, SessionUploadRequest request, Context context) {
        return NetworkService.Companion.getInstance().uploadSession(request)
                .doOnNext(response -> clearUploadedId(id, response))
                .doOnError(e -> handleUploadError(id, e));
    }

    public static List<Observable<?>> uploadPending(final Context context) {
         Set<String> ids = PreferencesHelper.INSTANCE.getUploadSet();
         List<Observable<?>> requests = new ArrayList<>();
         for (String id: ids) {
             Session s = DataHelper.getInstance().getObjectWithId(Session.class, id, false);
             if (s != null) {
                 SessionWrapper session = new SessionWrapper(s);
                 // The upload date is in milliseconds and is compared to the current time; a
                 // future date defers the session to a later call.
                 if (session.getUploadDate() <= new Date().getTime()) {
                     // The wrapper's session id, not the queue key, is the id later removed from
                     // the queue.
                     requests.add(uploadSession(session.getSessionId(), session.toUploadRequest(), context));
                 }
             }
         }

         return requests;
    }
}
