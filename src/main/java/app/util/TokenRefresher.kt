/*
 * Renews an Auth0 session from the stored refresh token, stores the rotated refresh token and
 * returns the new access token. The blocking path is synchronized, so concurrent callers run one
 * after another. The async path reads the volatile state flag to reject calls while a refresh is
 * running. Otherwise it wraps the blocking call in an Observable on background schedulers.
 * doRefreshToken marks state RUNNING for the length of the network call and clears it in finally,
 * whether the call succeeds or fails.
 */
package app.util

import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.galmenia.cloudacademyapp.exceptions.AlreadyRunningException
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import app.config.AuthConfig
import io.reactivex.Observable
import com.galmenia.cloudacademyapp.logging.Logger

object TokenRefresher {
    /**
     * Read from PreferencesHelper on every access, so it always reflects the most recently saved
     * token.
     */
    val refreshToken
        get() = PreferencesHelper.refreshToken

    /**
     * Volatile so refreshTokenAsync can read it without taking the lock held by doRefreshToken.
     */
    @Volatile
    private var state: RefreshState? = null

    enum class RefreshState { RUNNING, FAILURE }

    @Throws(AuthenticationException::class)
    fun refreshTokenBlocking(): NewLoginResponse {
        return doRefreshToken()
    }

    /**
     * A second caller waits here, then runs its own refresh using the refresh token the first one
     * stored.
     */
    @Synchronized
    @Throws(AuthenticationException::class)
    private fun doRefreshToken(): NewLoginResponse {
        // Fails before state is set, so state is left unchanged when no token exists.
        requireNotNull(refreshToken) { "Refresh token is null" }
        state = RefreshState.RUNNING
        try {
            val auth0Client = AuthenticationAPIClient(AuthConfig.config())

            val tokens = auth0Client.renewAuth(refreshToken!!)
                .addParameter(
                    "scope",
                    "openid profile email offline_access surveys:read surveys:write users:read legacy:read notifications:send users:write notifications:read useracquisitions:write useracquisitions:read legacy:write artificialquestions:read artificialquestions:write kgnodes:read kgnodes:write contextualcontent:read contextualcontent:write certifications:read certifications:write kgnodes:recommend skillgaps:recommend userrewards:read userrewards:write usergamification:read usergamification:write subscriptions:read subscriptions:write onboarding:read onboarding:write consumption:read consumption:write career:write career:read scoring:compute"
                )
                .execute()
            Logger.info("Auth0 Token refreshed")
            // Each refresh saves the returned token, so the next refresh uses the newest one.
            setRefreshToken(tokens.refreshToken)

            // Only the access token is filled in; the other three fields are null.
            return NewLoginResponse(null, null, null, tokens.accessToken)
        } catch (e: AuthenticationException) {
            Logger.error("An error occurred while refreshing Auth0 token", e)
            throw e
        } finally {
            state = null
        }
    }

    /**
     * State is checked when this is called, not on subscription; the refresh itself runs only once
     * the Observable is subscribed.
     */
    fun refreshTokenAsync(): Observable<NewLoginResponse> {
        return if (state == RefreshState.RUNNING) {
            Observable.error<NewLoginResponse>(AlreadyRunningException())
        } else Observable.fromCallable {
                this.refreshTokenBlocking()
            }.applyBackgroundSchedulers()

    }

    fun setRefreshToken(refreshToken: String?) {
        PreferencesHelper.refreshToken = refreshToken
        Logger.info("Refresh token updated")
    }
}
