/*
 * Groups account actions around a LoginOperation built with the same callback and context. logout
 * clears the stored enterprise and access credentials and the network token, then hands off to
 * completeLogin. Magic-token login and session refresh delegate directly. loadConfiguration
 * fetches the app configuration and the search configuration together, stores both in preferences,
 * and reports through ConfigCallback whether an update is required or the configuration is ready.
 */
package sync;

import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.util.Pair;

import com.galmenia.cloudacademyapp.networking.NetworkService;
import com.galmenia.cloudacademyapp.networking.response.ConfigurationResponse;
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;

import io.reactivex.Observable;

import app.auth.AuthCallback;
import app.auth.ConfigCallback;

import io.reactivex.observers.DisposableObserver;

import app.login.LoginOperation;

import com.galmenia.cloudacademyapp.logging.Logger;

public class AccountManager {

    private Context context;
    private AuthCallback authCallbacks;

    private LoginOperation sessionManager;

    public AccountManager(AuthCallback authCallbacks, Context context) {
        this.context = context;
        this.authCallbacks = authCallbacks;
        this.sessionManager = new LoginOperation(authCallbacks, context);
    }

    public void logout() {
        PreferencesHelper preferencesHelper = PreferencesHelper.INSTANCE;
        preferencesHelper.resetUserEnterprise();
        preferencesHelper.resetUserAccessKey();
        preferencesHelper.resetUserAccessSecret();

        // The client token is cleared too, so later requests do not carry the old credentials.
        NetworkService.Companion.getInstance().setToken(null);

        sessionManager.completeLogin();
    }

    /**
     * Used as the onErrorReturn fallback, so a failed search-config fetch yields an empty config
     * instead of failing the whole zip.
     */
    private static SearchConfig emptyConfigOnError(Throwable throwable) throws Exception {
        return SearchConfig.Companion.empty();
    }

    public Disposable loadConfiguration(final ConfigCallback callback) {
        DisposableObserver configObserver = new DisposableObserver<Pair<ConfigurationResponse, SearchConfig>>() {
            @Override
            public void onNext(Pair<ConfigurationResponse, SearchConfig> data) {
                // Both results are saved before the version check, so they are kept even when an
                // update is required.
                PreferencesHelper.INSTANCE.setMobilePreference(data.first);
                PreferencesHelper.INSTANCE.setSearchConfiguration(data.second);
                // this build's version code is below the minimum supported one
                if (4908 < data.first.android_min_supported_version) {
                    if (callback != null) {
                        callback.onUpdateRequired();
                    }
                } else if (callback != null) {
                    callback.onConfigurationReady();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Only a failure of the main configuration fetch arrives here, because
                // search-config errors were already replaced; with a null callback the error goes
                // unreported.
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };

        // zip pairs the two fetches' emissions in order; the returned Disposable lets the caller
        // cancel the request.
        return Observable.zip(NetworkService.Companion.getInstance().fetchConfiguration(),
                        NetworkService.Companion.getInstance().fetchSearchConfig().onErrorReturn(AccountManager::emptyConfigOnError),
                        Pair::create)
                .subscribeWith(configObserver);


    }

    public void loginWithMagicToken(String token) {
        Logger.d("MAGIC TOKEN received");
        sessionManager.loginWithToken(token);
    }

    public void refreshSession() {
        sessionManager.authenticateAnonymously();
    }
}
