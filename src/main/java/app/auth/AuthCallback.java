package app.auth;

import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Outcome of a LoginOperation. onCredential gets the credential to save, or null when none was
 * built; onNetworkError is for I/O failures and onError for rejected logins.
 */
public interface AuthCallback {

    void onSuccess();

    void onError(Throwable throwable);

    void onCredential(Credential credential);

    void onNetworkError(Throwable throwable);
}
