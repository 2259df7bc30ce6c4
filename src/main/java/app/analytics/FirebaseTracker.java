/*
 * Sends identity, screen views and events to Firebase Analytics. init must run before any other
 * call because it sets the analytics instance the others use. Event data is turned into a Bundle
 * of strings. A screen payload is logged as a SCREEN_VIEW event once its "screen" key is removed,
 * and the current screen is also set when the context is an Activity.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galmenia.cloudacademyapp.models.EventPayload;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;

import java.util.HashMap;

import app.analytics.AnalyticsEvent;
import app.analytics.Tracker;
import app.util.IdUtils;

public class FirebaseTracker extends Tracker {

    private FirebaseAnalytics analytics;

    /**
     * Each value is stored with String.valueOf, so numbers become text and null values become
     * "null". A null payload or null data gives an empty bundle.
     */
    private Bundle toBundle(EventPayload eventPayload) {
        Bundle bundle = new Bundle();
        if (eventPayload == null) return bundle;
        if (eventPayload.data == null) return bundle;

        for (String key : eventPayload.data.keySet()) {
            bundle.putString(key, String.valueOf(eventPayload.data.get(key)));
        }

        return bundle;
    }

    @Override
    public Observable<Boolean> flush() {
        return Observable.empty();
    }

    @Override
    public Boolean identify(String email, String token, String accountId, String membershipTier, String createdAt) {
        // The token serves both as the user id and as the actor_id property.
        analytics.setUserId(token);

        analytics.setUserProperty("email", email);
        analytics.setUserProperty("actor_id", token);
        analytics.setUserProperty("companyAccountId", accountId);
        analytics.setUserProperty("membershipTier", membershipTier);
        analytics.setUserProperty("customerLifecycle", createdAt);

        return true;
    }

    @Override
    public Boolean trackScreen(EventPayload eventPayload, HashMap<String, Object> uriParams) {
        // Nothing is logged if data is null. A missing "screen" key yields the text "null", not a
        // null reference.
        if (eventPayload.data == null) return true;
        String screenName = String.valueOf(eventPayload.data.get("screen"));

        // "screen" is removed so it is not sent again as an event parameter. This changes the
        // caller's payload.
        eventPayload.data.remove("screen");
        // screen_content is left out of the event when IdUtils.isEmpty reports it empty.
        if (IdUtils.isEmpty(eventPayload.data.get("screen_content")))
            eventPayload.data.remove("screen_content");

        if (!IdUtils.isEmpty(screenName)) {
            // setCurrentScreen needs an Activity, so with any other context only the event is
            // logged.
            if (getContext() instanceof Activity) {
                analytics.setCurrentScreen((Activity) getContext(), screenName, null);
            }

            analytics.logEvent(AnalyticsEvent.SCREEN_VIEW.eventName, toBundle(eventPayload));
        }

        return true;
    }

    @Override
    public Boolean trackEvent(EventPayload eventPayload, HashMap<String, Object> uriParams) {
        // Spaces are removed first and then hyphens become underscores, so "sign-up done" becomes
        // "sign-updone" and then "sign_updone".
        analytics.logEvent(eventPayload.name.replace(" ", "").replace("-", "_"), toBundle(eventPayload));
        return true;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }
}
