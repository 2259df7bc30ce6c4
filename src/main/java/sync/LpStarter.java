/*
 * Turns the learning-path IDs queued in preferences into start requests. Each request removes its
 * ID from the queue on success or on a 4xx HTTP error, and leaves it queued on other failures.
 * Successful responses are mapped to true. The caller receives unsubscribed observables and
 * decides how to run them.
 */
package sync;

import com.galmenia.cloudacademyapp.networking.NetworkService;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import com.galmenia.cloudacademyapp.logging.Logger;

public class LpStarter {

    private static void onLpStarted(String id, ResponseBody responseBody) throws Exception {
        Logger.d("lp started successfully");
        // Queued IDs are strings, but the removal takes an int; a non-numeric ID makes parseInt
        // throw inside doOnNext, which turns into an error on the stream.
        PreferencesHelper.INSTANCE.removeIDFromLPToStart(Integer.parseInt(id));
    }

    private static void onLpStartError(String id, Throwable error) throws Exception {
        if (error instanceof HttpException) {
            HttpException e = (HttpException) error;

            int code = e.code();
            // Client errors are treated as permanent, so the ID is dropped; server and network
            // errors leave it queued for a later buildPendingLpStarts call.
            if (code >= 400 && code <= 499) {
                PreferencesHelper.INSTANCE.removeIDFromLPToStart(Integer.parseInt(id));
            }
        }
    }

    private static Boolean toSuccess(ResponseBody responseBody) throws Exception {
        return true;
    }

    public static List<Observable<Boolean>> buildPendingLpStarts() {
        Set<String> lps = PreferencesHelper.INSTANCE.getLPToStart();
        List<Observable<Boolean>> requests = new ArrayList<>();
        for (String lp : lps) {
            requests.add(startLp(lp));
        }
        return requests;
    }

    private static Observable<Boolean> startLp(String id) {
        // doOnError only observes the failure, so the returned observable still errors after the
        // queue is updated.
        return NetworkService.Companion.getInstance().fetchLearningPathResponse(id)
                .doOnNext(responseBody -> onLpStarted(id, responseBody)
                )
                .doOnError(throwable -> onLpStartError(id, throwable))
                .map(responseBody -> toSuccess(responseBody));
    }
}
