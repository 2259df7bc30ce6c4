package app.auth

import android.app.Activity
import android.util.Patterns
import androidx.lifecycle.ViewModel
import app.error.ApiError
import app.error.Result2
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

/**
 * What the login and registration screens share: email validation, the captcha and the email and
 * password login.
 */
open class AuthViewModel : ViewModel() {

    private val disposables = CompositeDisposable()
    private var captchaToken: String? = null

    fun isValidEmail(email: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun saveCaptchaToken(token: String) {
        captchaToken = token
    }

    /**
     * No captcha provider is part of this build, so the only token there can be is one saved
     * earlier; onToken gets null otherwise.
     */
    fun verifyCaptcha(activity: Activity, onToken: (String?) -> Unit) {
        onToken(captchaToken)
    }

    fun loginWithCredentials(email: String, password: String, onResult: (Result2<NewLoginResponse>) -> Unit) {
        val network = NetworkService.instance
        disposables.add(
            network.withCloudaApi { it.login(mapOf("email" to email, "password" to password)) }
                // Stored as the magic-token login stores it, so the profile download that follows
                // is made with it.
                .doOnNext { network.token = it.token; PreferencesHelper.setToken(it.token) }
                .compose(network.applySchedulersOnBackground())
                .subscribe(
                    { response -> onResult(Result2.Success(response)) },
                    { e -> onResult(Result2.Failure(if (e is HttpException) ApiError.HttpError(e) else ApiError.ThrowableError(e))) }
                )
        )
    }

    override fun onCleared() {
        disposables.clear()
    }
}
