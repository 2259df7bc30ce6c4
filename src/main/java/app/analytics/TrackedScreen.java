package app.analytics;

/**
 * Screens tracked by a fixed name.
 */
public enum TrackedScreen {
    LOGIN("login");

    private final String screenName;

    TrackedScreen(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }
}
