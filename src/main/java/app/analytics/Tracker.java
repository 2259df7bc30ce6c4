package app.analytics;

import android.content.Context;
import android.os.Build;

import com.galmenia.cloudacademyapp.models.EventPayload;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * One analytics destination. AnalyticsManager calls init before anything else, so getContext is
 * the context of the latest initialize call.
 */
public abstract class Tracker {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Sent with every event: the platform and its OS version.
     */
    protected HashMap<String, Object> getDefaultProperties() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("platform", "android");
        properties.put("os_version", Build.VERSION.RELEASE);
        return properties;
    }

    public abstract Observable<Boolean> flush();

    public abstract Boolean identify(String email, String token, String accountId, String membershipTier, String createdAt);

    public abstract Boolean trackScreen(EventPayload eventPayload, HashMap<String, Object> uriParams);

    public abstract Boolean trackEvent(EventPayload eventPayload, HashMap<String, Object> uriParams);
}
