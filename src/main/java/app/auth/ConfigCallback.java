package app.auth;

/**
 * Outcome of loading the app configuration: ready, an update of the app required, or an error.
 */
public interface ConfigCallback {

    void onConfigurationReady();

    void onUpdateRequired();

    void onError(Throwable error);
}
