/*
 * A fragment for the password step of registration: it ticks one checkmark per password rule as
 * the user types and enables submit only when every rule passes. Submitting stores the password in
 * the activity-shared view model and calls register, first fetching a captcha token when the
 * mobile preference asks for one. A successful login result goes to a LoginOperation started in
 * onActivityCreated, whose callback finishes the activity. Every failure goes through showError,
 * which resets the button, logs to Crashlytics, opens the error screen and clears both LiveData
 * values.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import io.reactivex.Observable

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.android.gms.auth.api.credentials.Credential
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.auth.RegistrationViewModel
import app.databinding.RegistrationPasswordBinding
import app.error.ApiError
import app.error.Result2
import app.login.LoginOperation
import app.util.logError

import com.galmenia.cloudacademyapp.login.ui.BaseLoginFragment

import app.auth.AuthCallback

class RegistrationPagePassword : BaseLoginFragment() {

    private var binding: RegistrationPasswordBinding? = null
    /**
     * Throws NullPointerException outside the onCreateView to onDestroyView window, when binding
     * is null.
     */
    private val requireBinding get() = binding!!

    /**
     * Scoped to the host activity, so every fragment of that activity using activityViewModels
     * shares this instance and its email and password.
     */
    val viewModel: RegistrationViewModel by activityViewModels()

    fun observeViewModel() {
        viewModel.loginResult.observe(viewLifecycleOwner) { result: Result2<NewLoginResponse>? ->
            if (result == null) return@observe
            when (result) {
                is Result2.Success -> {
                    // Observable.just wraps the response already received so it runs through
                    // LoginOperation's normal login path. If loginOperation() yields null, the
                    // safe call drops the result.
                    loginOperation()?.subscribeLogin(
                        loginObservable = Observable.just(result.data),
                        credential = LoginOperation.CredentialFactory(
                            viewModel.email,
                            viewModel.password
                        ),
                        isRegistration = true,
                    )
                }

                is Result2.Failure -> showError(result.error)
                is Result2.Loading -> Unit
            }
        }

        viewModel.uiEvents.observe(viewLifecycleOwner) { error: ApiError? ->
            error?.let { showError(it) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToolbar(requireBinding.pswToolbar, R.color.primary700) {
            findNavController().navigateUp()
        }
        requireBinding.privacyPolicy.privacyPolicyLink.setOnClickListener(::onPrivacyClicked)
        requireBinding.privacyPolicy.termsOfUse.setOnClickListener(::onTermsClicked)
        setupPasswordWatcher()
        setupSubmitButton()
        // The operation that completes the sign-in after registering, as after a social sign-up.
        startSocialSignIn()
        // Runs after startSocialSignIn so the operation is set up before any login result can
        // reach the observer.
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RegistrationPasswordBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun setupPasswordWatcher() {
        requireBinding.pswField.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // One flag per password rule; submitting is allowed only when all rules pass
                val result = viewModel.checkPasswordRules(s?.toString() ?: "")
                // Reads the flags by position, so the code expects at least four in this order.
                // first() throws on an empty list.
                requireBinding.registerSignInButton.isEnabled = result.all { it }
                requireBinding.validationOneLetter.checked = result.first()
                requireBinding.validationOneCapital.checked = result[1]
                requireBinding.validationOneNumber.checked = result[2]
                requireBinding.validationTwelveCharacters.checked = result.last()
            }
        })
    }

    private fun setupSubmitButton() {
        requireBinding.registerSignInButton.setOnClickListener(::onSubmitClicked)
    }

    private fun onSubmitClicked(view: View) {
        requireBinding.registerSignInButton.startLoading()
        val password = requireBinding.pswField.editText?.text?.toString().orEmpty()
        viewModel.password = password
        // A null preference counts as captcha disabled and takes the else branch.
        val preference = PreferencesHelper.getMobilePreference()

        if (preference?.enable_captcha_on_login_flow == true) {
            viewModel.verifyCaptcha(requireActivity()) { token ->
                if (!token.isNullOrEmpty()) {
                    viewModel.register(token)
                }
            }
        } else {
            viewModel.register(null)
        }
    }

    private fun onPrivacyClicked(view: View) {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.example/privacy-platform/"))
        )
    }

    private fun onTermsClicked(view: View) {
        val tosTitle = getString(R.string.webview_term_of_use)
        WebViewActivity.launchWithURL("https://learning.example/terms/", tosTitle, activity)
    }

    override fun startSocialSignIn() {
        val context = requireContext()
        runOperation(LoginOperation(object : AuthCallback {
            override fun onCredential(credential: Credential?) {
                // The callback can arrive after the fragment is detached, and then it does
                // nothing.
                val context = this@RegistrationPagePassword.context ?: return

                // When the caller set needs_subscription, RESULT_OK is returned to it. Otherwise
                // AuthMenuActivity opens. Both paths close this activity.
                if (arguments?.getBoolean("needs_subscription") == true) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                } else {
                    startActivity(Intent(context, AuthMenuActivity::class.java))
                    activity?.finish()
                }
            }

            override fun onError(t: Throwable?) {
                // A null throwable is replaced so the ApiError always carries one for logging.
                showError(
                    ApiError.ThrowableError(
                        t ?: Exception("Error during registration with social")
                    )
                )
            }

            fun onCancel() {}

            override fun onNetworkError(t: Throwable?) {
                showError(ApiError.ThrowableError(t ?: Exception("Network Failure")))
            }
        }, context))
    }

    fun showError(error: ApiError) {
        // Undoes startLoading so the user can submit again.
        requireBinding.registerSignInButton.restoreState()
        FirebaseCrashlytics.getInstance().logError(
            error.throwable,
            "Registration Flow",
            error.friendlyMessage.orEmpty()
        )
        // friendlyMessage may be null, and then error_msg is stored as null.
        findNavController().navigate(
            R.id.action_registrationPagePassword_to_loginErrorView,
            Bundle().apply { putString("error_msg", error.friendlyMessage) },
        )

        // LiveData hands its last value to observers that attach later. Clearing both values stops
        // a re-created view from showing the same error again.
        viewModel.uiEvents.setValue(null)
        viewModel.loginResult.setValue(null)
    }
}
