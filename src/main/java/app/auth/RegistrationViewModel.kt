/*
 * Collects sign-up form fields, validates them, registers the user through a mutation and then
 * logs in with the same credentials. register() reads the public fields at call time and runs the
 * request in viewModelScope. On success it saves the captcha token if one was given, then hands
 * the login result to loginResult. Failures go to uiEvents and Loading results are ignored.
 */
package app.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.error.ApiError
import app.error.Result2 as Result
import app.search2.RegisterUserMutation
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import app.config.AuthConfig
import app.auth.CryptoHelper
import g2.RegistrationSource
import g2.UserRegisterInput
import g2.UserRegisterMetadataInput
import kotlinx.coroutines.launch

class RegistrationViewModel : AuthViewModel() {
    var firstName = ""
    var lastName = ""
    var email = ""
    var password = ""

    val loginResult = MutableLiveData<Result<NewLoginResponse>>()
    val uiEvents = MutableLiveData<ApiError>()


    /**
     * Checks the arguments rather than the stored fields, and returns true only when the email
     * passes isValidEmail and both names are non-empty.
     */
    fun validateForm(firstName: String, lastName: String, email: String): Boolean {
        return (isValidEmail(email)
                && firstName.isNotEmpty()
                && lastName.isNotEmpty())
    }

    fun register(captcha: String?) {
        val metadata = UserRegisterMetadataInput(RegistrationSource.MOBILE)

        // Password and captcha go through CryptoHelper.encrypt, while email and names are sent as
        // typed.
        val userRegisterInput = UserRegisterInput(
            email,
            firstName,
            lastName,
            CryptoHelper.encrypt(password),
            metadata,
            CryptoHelper.encrypt(captcha)
        )



        viewModelScope.launch {
            when (val result = AuthConfig.execute(RegisterUserMutation(userRegisterInput))) {
                is Result.Success -> {
                    if (captcha != null) {
                        saveCaptchaToken(captcha)
                    }
                    // The lambda reads the email and password fields when the mutation succeeds,
                    // not when register was called, so edits made in between are used for login.
                    loginWithCredentials(email, password) {
                        loginResult.value = it
                    }
                }
                is Result.Failure -> uiEvents.value = result.error
                is Result.Loading -> Unit
            }
        }
    }

    /**
     * Returns four flags in fixed order: lowercase, uppercase, digit, length of at least 12. For
     * example, "abcDEF123" gives [true, true, true, false] because it has only 9 characters.
     */
    fun checkPasswordRules(pswText: String): List<Boolean> {
        val lowerCase = Regex("([a-z])+").containsMatchIn(pswText)
        val upperCase = Regex("([A-Z])+").containsMatchIn(pswText)
        val digits = Regex("([0-9])+").containsMatchIn(pswText)
        val length = Regex(".{12,}").containsMatchIn(pswText)

        return listOf(lowerCase, upperCase, digits, length)
    }
}
