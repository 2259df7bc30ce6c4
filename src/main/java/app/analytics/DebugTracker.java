/*
 * Logs each event as JSON through Timber after merging default properties into its data and
 * prefixing its name, while flush and identify do nothing.
 */
package app.analytics;

import com.galmenia.cloudacademyapp.models.EventPayload;

import io.reactivex.Observable;

import java.util.HashMap;

import app.analytics.Tracker;
import app.util.JsonConverter;

public class DebugTracker extends Tracker {
    private String eventPrefix = "corn.event.user.";

    @Override
    public Observable<Boolean> flush() {
        return Observable.empty();
    }

    @Override
    public Boolean identify(String email, String token, String accountId, String membershipTier, String createdAt) {
        return null;
    }

    @Override
    public Boolean trackScreen(EventPayload eventPayload, HashMap<String, Object> uriParams) {
        // uriParams is dropped, so screens are logged exactly like plain events.
        return trackEvent(eventPayload, null);
    }

    @Override
    public Boolean trackEvent(EventPayload eventPayload, HashMap<String, Object> uriParams) {
        if (eventPayload == null) return false;
        if (eventPayload.data == null) eventPayload.data = new HashMap<>();

        // The payload is changed in place, and default properties overwrite event keys of the same
        // name.
        eventPayload.data.putAll(getDefaultProperties());
        // For example, "login" becomes "corn.event.user.login".
        eventPayload.name = eventPrefix + eventPayload.name;

        timber.log.Timber.d("DebugEvent %s", JsonConverter.toJson(eventPayload));
        return true;
    }
}
