/*
 * Drives sign-in for a LoginView. signIn loads configuration through AccountManager and then
 * continues in signInWithIntent, which refreshes a stored session, hands the launch intent to
 * DeepLinkRouter's SMS-link handler, or logs out. AccountManager reports back through the
 * AuthCallback methods, and those reach the view only while it is attached. onViewAttached must
 * run before signIn because it creates loginHelper. A redirect URL that arrives with a link is
 * held until onCredential copies it onto the activity intent.
 */
package app.landing;

import android.content.Intent;

import app.auth.AuthCallback;
import app.auth.ConfigCallback;
import app.deeplink.DeepLinkRouter;
import app.quiz.LoginView;

import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;
import com.google.android.gms.auth.api.credentials.Credential;

import io.reactivex.disposables.Disposable;

import sync.AccountManager;

public class LoginPresenter extends BasePresenter<LoginView> implements AuthCallback {
    private AccountManager loginHelper;
    /**
     * Holds the subscription returned by loadConfiguration, so that onViewDetached can dispose it
     * if the load is still running.
     */
    private Disposable disposable;
    private String redirectUrl;

    private void signInWithIntent(Intent intent) {
        // Stored credentials take priority over a link in the intent, so a saved session is
        // refreshed even when the app was opened from a link.
        if (hasCredentials()) {
            loginHelper.refreshSession();
        } else if (intent != null && getView() != null) {
            DeepLinkRouter.INSTANCE.handleSmsLink(
                    intent, getView().getContext(), this::onCredentialSaved, this::onCredentialsMissing
            );
        } else {
            // Reached when there are no credentials and either the intent is null or no view is
            // attached.
            loginHelper.logout();
        }
    }

    /**
     * Returns Void so it fits the router's callback as a method reference. The redirect URL is
     * kept until onCredential puts it on the activity intent.
     */
    private Void onCredentialSaved(String token, String redirectUrl) {
        this.redirectUrl = redirectUrl;
        loginHelper.loginWithMagicToken(token);
        return null;
    }

    private Void onCredentialsMissing() {
        loginHelper.logout();
        return null;
    }

    @Override
    public void onError(Throwable error) {
        if (isViewAttached()) {
            getView().onError(error);
        }
    }

    @Override
    public void onSuccess() {
        if (isViewAttached()) {
            getView().routeToEntryScreen();
        }
    }

    @Override
    public void onNetworkError(Throwable error) {
        if (isViewAttached()) {
            getView().onConnectionFailure(error);
        }
    }

    @Override
    public void onCredential(Credential credential) {
        if (isViewAttached()) {
            // This cast requires the attached view to be a LoginCoordinatorActivity whenever a
            // redirect URL was captured from a link.
            if (redirectUrl != null)
                ((LoginCoordinatorActivity) getView()).getIntent().putExtra("open_url", redirectUrl);
            getView().onCredentialRetrieved(credential);
        }
    }

    public void onViewAttached(LoginView view) {
        super.attachView(view);
        // loginHelper exists only after this call, so signIn and signInWithIntent depend on the
        // view having been attached first.
        this.loginHelper = new AccountManager(this, getView().getContext());
    }

    public void onViewDetached(LoginView view) {
        super.detachView(view);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public boolean hasCredentials() {
        if (!isViewAttached()) {
            return false;
        }
        PreferencesHelper prefs = PreferencesHelper.INSTANCE;
        String userId = prefs.getUserId();
        String token = prefs.getToken();
        // Credentials count as present only when both the user id and the token are non-null and
        // non-empty.
        return !(userId == null || userId.isEmpty() || token == null || token.isEmpty());
    }

    public void signIn(Intent intent) {
        PreferencesHelper.INSTANCE.resetCAUserSession();

        // Both the ready path and the error path continue into signInWithIntent, so a failed
        // configuration load does not block sign-in; only onUpdateRequired stops the flow.
        disposable = loginHelper.loadConfiguration(new ConfigCallback() {
            @Override
            public void onConfigurationReady() {
                signInWithIntent(intent);
            }

            @Override
            public void onUpdateRequired() {
                getView().showUpdateDialog();
            }

            @Override
            public void onError(Throwable error) {
                signInWithIntent(intent);
            }
        });
    }
}
