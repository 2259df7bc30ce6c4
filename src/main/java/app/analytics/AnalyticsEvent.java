package app.analytics;

/**
 * The events the app sends; eventName is the name the trackers receive.
 */
public enum AnalyticsEvent {
    SCREEN_VIEW("screen_view"),
    SELECT_CONTENT("select_content"),
    DEEP_LINK("deep_link_open"),
    NOTIFICATION("notification_receive"),
    DOWNLOAD_START("download_start"),
    DOWNLOAD_COMPLETE("download_complete"),
    VIDEO_START("video_start"),
    VIDEO_BUFFERING("video_buffering"),
    CAST_START("cast_start"),
    SIGN_UP("sign_up"),
    LOGOUT("logout");

    public final String eventName;

    AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }
}
