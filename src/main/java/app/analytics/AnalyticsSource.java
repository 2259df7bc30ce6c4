package app.analytics;

/**
 * The kind of content a download was started for, sent as the event's content_type.
 */
public enum AnalyticsSource {
    RESOURCE("resource"),
    COURSE("course"),
    QUIZ_CONFIG("quiz_config");

    public final String contentType;

    AnalyticsSource(String contentType) {
        this.contentType = contentType;
    }
}
