package app.auth

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AuthConfig
import app.error.ApiError
import app.error.Result2
import app.search2.ForgotPasswordMutation
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import kotlinx.coroutines.launch

/**
 * The email step of the login flow, the company (SSO) login and the password reset.
 */
class SsoViewModel : AuthViewModel() {

    /**
     * An error, and whether it is shown on the error screen (true) or under the field (false).
     */
    val messageLiveData = MutableLiveData<Pair<ApiError, Boolean>?>()

    /**
     * True once the reset email was sent.
     */
    val successLiveData = MutableLiveData<Boolean>()

    /**
     * The platform login that a company login produced.
     */
    val loginResultLiveData = MutableLiveData<NewLoginResponse>()

    /**
     * A value means the email was entered and the password step comes next.
     */
    val stateLiveData = MutableLiveData<Boolean?>()

    fun resetState() {
        stateLiveData.value = true
    }

    fun recoverPassword(email: String) {
        viewModelScope.launch {
            when (val result = AuthConfig.execute(ForgotPasswordMutation(email))) {
                // The server answers success false for an email it doesn't know.
                is Result2.Success -> if (result.data.user?.recoverPassword?.success == true) successLiveData.value = true
                    else messageLiveData.value = ApiError.MessageError("No account uses this email address.") to true
                is Result2.Failure -> messageLiveData.value = result.error to true
                is Result2.Loading -> Unit
            }
        }
    }

    /**
     * Signs in through the company's identity provider (Auth0 web login on the connection named
     * like the company). The access token it returns is the platform token.
     */
    fun resolveSsoConnection(context: Context, connection: String) {
        WebAuthProvider.login(AuthConfig.auth0())
            .withScheme("exampleapp")
            .withConnection(connection)
            .start(context, object : Callback<Credentials, AuthenticationException> {
                override fun onSuccess(result: Credentials) {
                    PreferencesHelper.setRefreshToken(result.refreshToken)
                    loginResultLiveData.postValue(NewLoginResponse(null, null, null, result.accessToken))
                }

                override fun onFailure(error: AuthenticationException) {
                    messageLiveData.postValue(ApiError.ThrowableError(error) to false)
                }
            })
    }
}
