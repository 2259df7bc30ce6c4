package com.galmenia.cloudacademyapp.login.ui

import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import app.error.ApiError
import app.fragments.ToolbarFragment
import app.login.LoginOperation
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.request.`object`.social.GoogleSocialRequest
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.preferences.smartLock.IGetCredentialCallback
import com.galmenia.cloudacademyapp.preferences.smartLock.IdentityManager
import com.galmenia.cloudacademyapp.views.ProgressButton
import com.google.android.gms.auth.api.credentials.Credential
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/**
 * Shared by the login flow screens. A screen sets up the LoginOperation that completes a sign-in
 * and, for email login, a LoginCallback; the Google button signs in with the account saved on the
 * device (Smart Lock), a Google account or an email and password.
 */
abstract class BaseLoginFragment : ToolbarFragment() {

    /**
     * Takes the results of screens this fragment started for a result.
     */
    fun interface ActivityResultHandler {
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    private var operation: LoginOperation? = null
    private var loginCallback: LoginCallback? = null
    private var identityManager: IdentityManager? = null
    private var disposable: Disposable? = null

    open fun setupLoginOperation() {}

    open fun startCredentialLogin() {}

    open fun startEmailLogin() {}

    /**
     * Runs when the Google button is pressed, before the saved account is asked for.
     */
    open fun startSocialSignIn() {}

    /**
     * The operation and callback must exist before any result arrives, so they are set up as soon
     * as the fragment's activity is created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupLoginOperation()
        startCredentialLogin()
        startEmailLogin()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    fun setLoginOperation(loginOperation: LoginOperation?) {
        operation = loginOperation
    }

    fun getLoginOperation(): LoginOperation? = operation

    fun loginOperation(): LoginOperation? = operation

    fun attachLoginOperation(loginOperation: LoginOperation) {
        operation = loginOperation
    }

    /**
     * Attaches the operation that completes the sign-in being started.
     */
    fun runOperation(loginOperation: LoginOperation) {
        operation = loginOperation
    }

    fun setLoginCallback(callback: LoginCallback) {
        loginCallback = callback
    }

    fun setupToolbar(toolbar: Toolbar, @ColorRes color: Int, onBack: () -> Unit) {
        setupBackButton(toolbar, color, onBack)
    }

    /**
     * Handles the result of the account picker that Smart Lock may show; null until a Google
     * sign-in was started.
     */
    fun activityResultHandler(): ActivityResultHandler? {
        val manager = identityManager ?: return null
        return ActivityResultHandler { requestCode, resultCode, data ->
            manager.handleResults(requestCode, resultCode, data)
        }
    }

    fun startGoogleSignIn(button: ProgressButton) {
        button.startLoading()
        startSocialSignIn()
        val manager = IdentityManager(requireActivity())
        identityManager = manager
        manager.getUserCredentials(object : IGetCredentialCallback {
            override fun successfullyRetrievedCredentials(credential: Credential) {
                loginWithCredential(credential)
            }

            override fun failedRetrievedCredential(error: Throwable?) {
                button.restoreState()
                loginCallback?.onError(ApiError.ThrowableError(error ?: Exception("No saved account")))
            }
        })
    }

    /**
     * A Google account signs in with its id token, a saved password with email and password. The
     * response goes to the LoginCallback, or straight to the operation when there is none.
     */
    private fun loginWithCredential(credential: Credential) {
        val network = NetworkService.instance
        val request: Observable<NewLoginResponse> = if (!credential.accountType.isNullOrEmpty()) {
            network.withCloudaApi { it.loginSocial(GoogleSocialRequest(credential.idTokens.firstOrNull()?.idToken)) }
        } else {
            network.withCloudaApi { it.login(mapOf("email" to credential.id, "password" to (credential.password ?: ""))) }
        }
        val login = request
            .doOnNext { network.token = it.token; PreferencesHelper.setToken(it.token) }
            .compose(network.applySchedulersOnBackground())

        val callback = loginCallback
        if (callback == null) {
            operation?.subscribeLogin(login, null, false)
            return
        }
        callback.onLoading()
        disposable = login.subscribe(
            { response -> callback.onSuccess(response) },
            { e -> callback.onError(if (e is HttpException) ApiError.HttpError(e) else ApiError.ThrowableError(e)) }
        )
    }
}
