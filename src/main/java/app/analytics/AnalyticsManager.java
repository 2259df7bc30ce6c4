/*
 * Keeps one shared list of analytics trackers and fans out identity, screen and event calls to
 * them. The list always starts with a DebugTracker, and a FirebaseTracker is added when the id
 * list contains "firebase". createInstance must run before initialize, which passes the context to
 * each tracker's init. Each fan-out call can be narrowed to the trackers whose class appears in
 * the optional filter.
 */
package app.analytics;

import android.content.Context;

import com.galmenia.cloudacademyapp.models.EventPayload;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.Tracker;

public class AnalyticsManager {
    private ArrayList<Tracker> trackers;

    private static AnalyticsManager instance;

    private AnalyticsManager() {
        // Splitting on "-" turns "firebase" into the one-element list ["firebase"], so the check
        // below adds a FirebaseTracker after the DebugTracker.
        String[] trackerIds = "firebase".split("-");
        List<String> trackerList = Arrays.asList(trackerIds);
        // The list is copied into an ArrayList because singletonList cannot grow and a tracker may
        // be added next.
        trackers = new ArrayList<>(Collections.singletonList(new DebugTracker()));

        if (trackerList.contains("firebase")) {
            trackers.add(new FirebaseTracker());
        }
    }

    private AnalyticsManager initTrackers(Context context) {
        for (Tracker tracker : trackers) {
            tracker.init(context);
        }

        return this;
    }

    public static void createInstance() {
        // Only the first call builds the manager, and later calls keep the existing instance.
        if (instance == null)
            instance = new AnalyticsManager();
    }

    public static AnalyticsManager initialize(Context context) {
        return instance.initTrackers(context);
    }

    // An empty or missing filter matches every tracker.
    private Boolean matchesFilter(Class trackerClass, Class<?>[] filterTrackers) {
        if (filterTrackers == null || filterTrackers.length == 0) return true;

        for (Class filterTrackerClass : filterTrackers) {
            // Matching compares exact classes, so a subclass of a filtered tracker class does not
            // match.
            if (filterTrackerClass == trackerClass) return true;
        }

        return false;
    }

    @SafeVarargs
    public final void logEvent(String email, String token, String accountId, String membershipTier, String createdAt, Class<? extends Tracker>... filterTrackers) {
        for (Tracker tracker : trackers) {
            if (matchesFilter(tracker.getClass(), filterTrackers))
                tracker.identify(email, token, accountId, membershipTier, createdAt);
        }
    }

    /**
     * Gathers each tracker's flush Observable in tracker order, and nothing here subscribes to
     * them.
     */
    public List<Observable<Boolean>> getPendingFlushes() {
        ArrayList<Observable<Boolean>> ops = new ArrayList<>();

        for (Tracker tracker : trackers) {
            ops.add(tracker.flush());
        }

        return ops;
    }

    public void flush() {
        for (Tracker tracker : trackers) {

        }
    }

    @SafeVarargs
    public final void trackEvent(AnalyticsEvent accentEvent, HashMap<String, Object> eventMap, HashMap<String, Object> uriParams, Class<? extends Tracker>... filterTrackers) {
        for (Tracker tracker : trackers) {
            if (!matchesFilter(tracker.getClass(), filterTrackers)) continue;

            EventPayload eventPayload = new EventPayload();
            eventPayload.name = accentEvent.eventName;

            eventPayload.data = eventMap != null ? new HashMap<>(eventMap) : null;

            tracker.trackScreen(eventPayload, uriParams);
        }
    }

    @SafeVarargs
    public final void trackEventSync(AnalyticsEvent accentEvent, HashMap<String, Object> eventMap, HashMap<String, Object> uriParams, Class<? extends Tracker>... filterTrackers) {
        for (Tracker tracker : trackers) {
            if (!matchesFilter(tracker.getClass(), filterTrackers)) continue;

            EventPayload eventPayload = new EventPayload();
            eventPayload.name = accentEvent.eventName;

            eventPayload.data = eventMap != null ? new HashMap<>(eventMap) : null;

            tracker.trackEvent(eventPayload, uriParams);
        }
    }
}
