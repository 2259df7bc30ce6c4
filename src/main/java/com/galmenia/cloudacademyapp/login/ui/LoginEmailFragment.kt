/*
 * Runs the email step of login. Typing enables the continue button only for an address the view
 * model accepts, and submitting shows a loading state and resets view-model state. Observers on
 * the view model's LiveData then move to the password page, show an error inline or on a separate
 * error screen, or pass SSO results to the login operation. Credential and email login callbacks
 * report failures through the same message LiveData. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.auth.SsoViewModel
import com.galmenia.cloudacademyapp.login.ui.BaseLoginFragment
import com.galmenia.cloudacademyapp.login.ui.LoginCallback
import app.auth.AuthCallback
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.google.android.gms.auth.api.credentials.Credential
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.databinding.LoginEmailFragmentBinding
import app.error.ApiError
import io.reactivex.Observable
import app.login.LoginOperation
import com.galmenia.cloudacademyapp.logging.Logger
import app.util.ActivityThemeHelper
import app.util.hide
import app.util.logError
import app.util.showIf
import app.util.toBundle

class LoginEmailFragment : BaseLoginFragment() {

    /**
     * Assigned in onCreateView and cleared in onDestroyView. `binding` throws outside that window,
     * for example from a callback that arrives after the view is gone.
     */
    private var _binding: LoginEmailFragmentBinding? = null
    private val binding get() = _binding!!
    val viewModel: SsoViewModel by viewModels()

    companion object {}

    override fun startCredentialLogin() {
        // Failures here are posted with `true`, so the message observer opens the error screen
        // instead of marking the field. A null throwable is replaced by a generic Exception so the
        // ApiError always carries a cause.
        attachLoginOperation(
            LoginOperation(object : AuthCallback {
                fun onCancel() {
                }

                override fun onError(throwable: Throwable?) {
                    viewModel.messageLiveData.setValue(ApiError.ThrowableError(throwable
                            ?: Exception("Error during login")) to true)
                }

                override fun onNetworkError(throwable: Throwable?) {
                    viewModel.messageLiveData.setValue(ApiError.ThrowableError(throwable
                            ?: Exception("Network Failure")) to true)
                }

                // Starts AuthMenuActivity with NEW_TASK and CLEAR_TASK so no login screen stays on
                // the back stack, then finishes the host activity. This is skipped when the
                // fragment is detached and context is null.
                override fun onCredential(credential: Credential?) {
                    context?.let {
                        val pairs = emptyArray<Pair<String, Any?>>()
                        val intent = Intent(it, AuthMenuActivity::class.java)
                        intent.putExtras(pairs.toBundle())
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        activity?.finish()
                    }
                }
            }, requireContext())
        )
    }

    override fun startEmailLogin() {
        setLoginCallback(object : LoginCallback {
            override fun onError(error: ApiError) {
                // Passing `true` routes email-login errors to the error screen as well.
                viewModel.messageLiveData.setValue(error to true)
                Logger.debug(error.errorMessage)
            }

            override fun onLoading() {
                setSignInButtonEnabled(true)
                binding.socialLoginButtons.signInGoogle.restoreState()
            }

            override fun onSuccess(response: NewLoginResponse) {
                // The response is wrapped in a one-item Observable so it goes through the same
                // subscribeLogin path as other logins.
                loginOperation()?.subscribeLogin(
                    Observable.just(response),
                    null,
                    false
                )
            }
        })
    }

    fun observeViewModel() {
        // Any non-null state means the email was accepted. navigateToPassword resets the state to
        // null, so an observer registered again later does not navigate a second time.
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            it?.let {
                binding.loginContinueButton.restoreState()
                navigateToPassword()
            }
        }

        viewModel.messageLiveData.observe(viewLifecycleOwner) {
            // Buttons are restored on every emission, including the null reset.
            binding.loginContinueButton.restoreState()
            binding.socialLoginButtons.signInGoogle.restoreState()
            setSignInButtonEnabled(true)
            Logger.log("AUTH: Error $it")
            it?.let { message ->
                FirebaseCrashlytics.getInstance().logError(message.first.throwable, "Login Flow", message.first.friendlyMessage.orEmpty())
                // `true` navigates to the error screen and then clears the LiveData so the error
                // is not replayed when this view is observed again. `false` shows the message on
                // the email field and on the error label.
                if (message.second) {
                    findNavController().navigate(R.id.action_loginEmailFragment_to_loginErrorView, Bundle().apply {
                        putString("error_msg", message.first.friendlyMessage)
                    })
                    viewModel.messageLiveData.setValue(null)
                } else {
                    binding.emailField.error = message.first.friendlyMessage
                    ActivityThemeHelper.makeErrorText(binding.errorLabel)
                    binding.errorLabel.text = message.first.friendlyMessage
                }
            }
        }

        viewModel.loginResultLiveData.observe(viewLifecycleOwner) {
            // An SSO result arrives here: show loading, then hand it to the login operation.
            binding.loginContinueButton.startLoading()
            loginOperation()?.handleSsoLogin(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Back press navigates up within the login graph, and the on-screen back arrow routes
        // through this same dispatcher.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })

        binding.backArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The arrow is hidden only when "should_hide_back" is explicitly true; a missing argument
        // keeps it visible.
        binding.backArrow.showIf(arguments?.getBoolean("should_hide_back") != true)

        binding.forgotPsw.setOnClickListener {
            findNavController().navigate(R.id.action_loginEmailFragment_to_forgotPasswordFragment)
        }

        binding.signInSso.setOnClickListener {
            findNavController().navigate(R.id.action_loginEmailFragment_to_SSOPageFragment)
        }

        // Stays disabled until the text watcher sees a valid email.
        binding.loginContinueButton.isEnabled = false
        val loadingText = getString(R.string.validation_failed_btn)
        binding.loginContinueButton.loadingText = loadingText

        binding.emailField.editText?.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Emptying the field clears the field error and the label. The button's enabled
                // state follows isValidEmail on every change, with null treated as "".
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        if (it.isEmpty()) {
                            binding.emailField.isErrorEnabled = false
                            binding.errorLabel.hide()
                        }
                    }
                    binding.loginContinueButton.isEnabled = viewModel.isValidEmail(s ?: "")
                }
            }
        )

        // The keyboard action submits only a valid email. Returning false leaves the action to the
        // default handling.
        binding.emailField.editText?.setOnEditorActionListener { _, _, _ ->
            val result = viewModel.isValidEmail(binding.emailField.editText?.text.toString())
            if (result) {
                submitEmail()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        binding.loginContinueButton.setOnClickListener {
            submitEmail()
        }

        binding.socialLoginButtons.signInGoogle.setOnClickListener {
            startGoogleSignIn(binding.socialLoginButtons.signInGoogle)
        }

        observeViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded to the base class's handler; super is not called.
        activityResultHandler()?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoginEmailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun navigateToPassword() {
        findNavController()
            .navigate(R.id.action_loginEmailFragment_to_loginPagePassword, Bundle().apply {
                // The email is read from the field at navigation time and sent as "email_param".
                putString("email_param", binding.emailField.editText?.text?.toString() ?: "")
            })
        viewModel.stateLiveData.setValue(null)
    }

    fun submitEmail() {
        // Loading starts before the check, so it is shown even when no reset happens.
        binding.loginContinueButton.startLoading()
        if (binding.emailField.editText?.text != null) {
            viewModel.resetState()
        }
    }

    fun setSignInButtonEnabled(isEnabled: Boolean) {
        binding.socialLoginButtons.signInGoogle.isEnabled = isEnabled
    }
}
