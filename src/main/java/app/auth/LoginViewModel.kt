/*
 * Runs the inherited email and password login and publishes each outcome, success or failure, to
 * loginResult for the password screen to observe.
 */
package app.auth

import androidx.lifecycle.MutableLiveData
import app.error.Result2
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse

/**
 * The password step of the email login.
 */
class LoginViewModel : AuthViewModel() {

    val loginResult = MutableLiveData<Result2<NewLoginResponse>>()

    fun loginAndPostResult(email: String, password: String) {
        loginWithCredentials(email, password) { loginResult.value = it }
    }
}
