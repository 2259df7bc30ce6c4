/*
 * OkHttp calls authenticate after a 401. It blocks on a refresh call, stores the new token in
 * preferences and in NetworkService, then retries the request with the new Bearer header.
 * Returning null makes OkHttp stop retrying and hand back the 401.
 */
package app.util

import com.auth0.android.authentication.AuthenticationException
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import com.galmenia.cloudacademyapp.logging.Logger

class TokenAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        return try {
            // blockingFirst runs on OkHttp's calling thread and throws if the refresh stream
            // errors, which ends in the catch.
            val token = NetworkService.instance.refreshToken().blockingFirst().token

            PreferencesHelper.setToken(token)
            NetworkService.instance.token = token

            response.request.newBuilder()
                .removeHeader("Authorization")
                .addHeader("Authorization", "Bearer $token")
                .build()
        } catch (e: Exception) {
            // Only an AuthenticationException whose code is not invalid_grant and whose
            // description differs from the known invalid-token text gets the detailed log; the
            // rest share the generic entry.
            if (e is AuthenticationException
                && e.getCode() != "invalid_grant" && e.getDescription() != "Unknown or invalid refresh token.") {
                FirebaseCrashlytics.getInstance().logError(e, "Refresh Token", "${e.getCode()}: ${e.getDescription()}")
                Logger.logMessage("ERROR DURING REFRESH: ${e.getDescription()}")
            } else {
                FirebaseCrashlytics.getInstance().logError(e, "Refresh Token", "exception - Retrofit Authenticator")
                Logger.logException(e, "ERROR DURING REFRESH: ${e.message}")
            }

            null
        }
    }
}
