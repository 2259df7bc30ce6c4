package app.quiz

import android.content.Context
import com.google.android.gms.auth.api.credentials.Credential

/**
 * The start screen as LoginPresenter sees it: the outcome of loading the configuration and
 * signing in decides where the user goes next.
 */
interface LoginView : MvpView {

    fun getContext(): Context

    /**
     * The sign-in was rejected.
     */
    fun onError(throwable: Throwable)

    /**
     * The sign-in could not reach the servers.
     */
    fun onConnectionFailure(throwable: Throwable)

    /**
     * The stored session is valid; credential is null when none was built.
     */
    fun onCredentialRetrieved(credential: Credential?)

    /**
     * There is no session: the user starts at the login screen.
     */
    fun routeToEntryScreen()

    /**
     * This app version is below the minimum the configuration supports.
     */
    fun showUpdateDialog()
}
