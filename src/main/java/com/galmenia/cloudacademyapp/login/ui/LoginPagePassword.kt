/*
 * Handles the password step of email sign-in. The email arrives as the "email_param" argument, and
 * submit passes it with the typed password to LoginViewModel.loginAndPostResult. The fragment
 * observes viewModel.loginResult: a Failure shows the error on the field and label, and a Success
 * hands the data to credentialHelper. On credential, the AuthCallback given to credentialHelper
 * opens AuthMenuActivity in a cleared task; on errors it routes to handleError. onActivityCreated
 * creates credentialHelper before it starts observing. The sign-in button enters its loading state
 * on submit and leaves it through restoreState on the failure, error and credential paths.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.auth.LoginViewModel
import app.databinding.LoginPswBinding
import app.error.ApiError
import app.error.Result2
import app.fragments.ToolbarFragment
import app.auth.AuthCallback
import app.login.LoginOperation
import com.galmenia.cloudacademyapp.logging.Logger
import app.util.ActivityThemeHelper
import androidx.core.os.bundleOf
import app.util.show
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.google.android.gms.auth.api.credentials.Credential
import io.reactivex.Observable
import retrofit2.HttpException

class LoginPagePassword: ToolbarFragment() {

    private var _binding: LoginPswBinding? = null
    private val binding: LoginPswBinding get() = _binding!!

    /**
     * Null until initCredentialHelper runs; while null, the Success branch silently skips login
     * through the safe call.
     */
    var credentialHelper: LoginOperation? = null
        private set

    val viewModel: LoginViewModel by viewModels()

    /**
     * Filled once in onActivityCreated and sent unchanged with every submit.
     */
    private var email: String = ""

    private fun onSubmitClicked(view: View) {
        binding.loginSignInButton.startLoading()
        // Drops any previous error before the new attempt so a stale message is not shown while
        // loading.
        clearError()

        viewModel.loginAndPostResult(email, binding.pswField.editText?.text.toString())
    }

    fun clearError() {
        binding.pswField.isErrorEnabled = false
        ActivityThemeHelper.instance.hideKeyboard(binding.errorLabel)
    }

    fun initCredentialHelper() {
        val context = requireContext()

        credentialHelper = LoginOperation(object: AuthCallback {
            override fun onCredential(credential: Credential?) {
                // Reads the fragment's current context rather than the one captured above, so a
                // callback arriving after detach does nothing.
                this@LoginPagePassword.context?.let { currentContext ->
                    binding.loginSignInButton.restoreState()

                    val intent = Intent(currentContext, AuthMenuActivity::class.java)
                    intent.putExtras(bundleOf())
                    // CLEAR_TASK together with NEW_TASK empties the existing task, so back from
                    // AuthMenuActivity cannot reach the login screens.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    activity?.finish()
                }

            }

            override fun onNetworkError(e: Throwable?) {
                handleError(e)
            }

            override fun onError(e: Throwable?) {
                handleError(e)
            }

            fun onCancelled() {
                //NOOP
            }
        }, context)
    }

    fun handleError(throwable: Throwable?) {
        Logger.logger.d(throwable)

        // Takes the button out of loading so the user can retry.
        binding.loginSignInButton.restoreState()

        // HTTP failures get the HTTP-specific wrapper. Every other throwable, and null, becomes
        // ThrowableError, with null replaced by a generic Exception so the wrapper always has a
        // cause.
        val error = if (throwable is HttpException) {
            ApiError.HttpError(throwable)
        } else {
            ApiError.ThrowableError(throwable ?: Exception("Empty Network exception"))
        }

        showError(error.friendlyMessage)
    }

    fun observeLoginResult() {
        viewModel.loginResult.observe(viewLifecycleOwner, { loginDataResult ->
            when(loginDataResult) {
                is Result2.Success -> {
                    // Success does not navigate here; navigation happens only in
                    // onCredential of the AuthCallback given to credentialHelper.
                    credentialHelper?.subscribeLogin(Observable.just(loginDataResult.data), null, false)
                }
                is Result2.Failure -> {
                    // Same recovery as handleError, but the ApiError comes ready-made from the
                    // view model.
                    binding.loginSignInButton.restoreState()

                    Logger.logger.d(loginDataResult.error.errorMessage)
                    showError(loginDataResult.error.friendlyMessage)
                }
                is Result2.Loading -> {}
            }
        })
    }

    /**
     * Puts the same text on the input field's error and on the separate label, and makes the label
     * visible.
     */
    fun showError(errorMsg: String?) {
        binding.pswField.error = errorMsg
        binding.errorLabel.show()
        binding.errorLabel.text = errorMsg
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing argument and a null value both end up as "".
        email = arguments?.getString("email_param", "") ?: ""
        // Must run before observeLoginResult so a Success finds credentialHelper already set.
        initCredentialHelper()

        setupBackButton(binding.pswToolbar, R.color.primary700) { findNavController().navigateUp() }
        // Starts disabled; the watcher below keeps the enabled state equal to "field is
        // non-empty".
        binding.loginSignInButton.isEnabled = false
        binding.loginSignInButton.loadingText = getString(R.string.sign_in)
        binding.pswField.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the field also removes any shown error, so the next attempt starts
                // clean.
                if (s?.isEmpty() == true) {
                    clearError()
                }
                binding.loginSignInButton.isEnabled = s?.isNotEmpty() == true
            }
        })
        binding.loginSignInButton.setOnClickListener { onSubmitClicked(it) }
        observeLoginResult()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = LoginPswBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; the binding accessor throws after this.
        _binding = null
    }
}
