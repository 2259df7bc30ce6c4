/*
 * Collects a subdomain, asks the shared SsoViewModel to resolve an SSO connection, and reacts to
 * what the view model posts back through LiveData. A click on continue hides the error banner,
 * shows loading and calls resolveSsoConnection. Each value from loginResultLiveData goes to the
 * login operation's handleSsoLogin. That operation's callback either posts an error into
 * messageLiveData, which the error observer shows in the banner and field, or restarts
 * AuthMenuActivity. The binding exists only between onCreateView and onDestroyView.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.auth.AuthCallback
import com.galmenia.cloudacademyapp.login.ui.BaseLoginFragment
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.google.android.gms.auth.api.credentials.Credential
import app.databinding.SsoPageBinding
import app.error.ApiError
import app.login.LoginOperation
import app.util.toBundle
import app.auth.SsoViewModel

/**
 * SSO entry page
 *
 */
class SSOPageFragment : BaseLoginFragment() {
    /**
     * Scoped to the activity, so its LiveData values outlive this view; an observer registered on
     * a re-created view receives the latest stored value straight away.
     */
    val viewModel: SsoViewModel by activityViewModels()
    private var binding: SsoPageBinding? = null

    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView, because
     * binding is null then.
     */
    private val requireBinding: SsoPageBinding
        get() = checkNotNull(binding)

    override fun setupLoginOperation() {
        setLoginOperation(
            LoginOperation(
                object : AuthCallback {
                    override fun onError(t: Throwable?) {
                        // A null throwable is replaced by a generic Exception, so ThrowableError
                        // always gets a non-null cause.
                        viewModel.messageLiveData.setValue(
                            ApiError.ThrowableError(t
                                    ?: Exception("Error during login")) to true
                        )
                    }

                    fun onCancelled() {}

                    override fun onNetworkError(t: Throwable?) {
                        viewModel.messageLiveData.setValue(
                            ApiError.ThrowableError(t
                                    ?: Exception("Network Failure")) to true
                        )
                    }

                    override fun onCredential(credential: Credential?) {
                        // Does nothing when the fragment is no longer attached to a context; the
                        // credential itself is not read.
                        context?.let {
                            // Restart the auth flow in a fresh task
                            val intent = Intent(it, AuthMenuActivity::class.java)
                            intent.putExtras(emptyArray<Pair<String, Any?>>().toBundle())
                            // CLEAR_TASK with NEW_TASK removes every activity in the task, so
                            // AuthMenuActivity becomes its only activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            activity?.finish()
                        }
                    }
                },
                requireContext()
            )
        )
    }

    fun observeErrors() {
        // Null values are skipped; each error shows the banner and field error and takes the
        // button out of its loading state.
        viewModel.messageLiveData.observe(
            viewLifecycleOwner,
            { it ->
                it?.let {
                    requireBinding.apply {
                        errorBanner.visibility = View.VISIBLE
                        errorTitle.text = it.first.friendlyMessage
                        subdomainField.error = it.first.friendlyMessage
                        ssoContinueButton.restoreState()
                    }
                }
            }
        )
    }

    fun observeLoginResponse() {
        viewModel.loginResultLiveData.observe(
            viewLifecycleOwner,
            {
                with(requireBinding) {
                    ssoContinueButton.startLoading()
                    // If no login operation has been set, the call is skipped.
                    getLoginOperation()?.handleSsoLogin(it)
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SsoPageBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(requireBinding) {
            setupToolbar(
                ssoToolbar,
                R.color.primary700,
                { findNavController().navigateUp() }
            )
            subdomainField.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    subdomainField.error = null
                    // Editing clears any previous error; an empty field ("") disables continue,
                    // while "a" enables it.
                    ssoContinueButton.isEnabled = s.isNullOrEmpty().not()
                }
            })

            ssoContinueButton.setOnClickListener {
                with(requireBinding) {
                    errorBanner.visibility = View.GONE
                    ssoContinueButton.startLoading()
                    viewModel.resolveSsoConnection(
                        requireContext(),
                        subdomainField.editText?.text.toString()
                    )
                }
            }
        }
        // Both observers use viewLifecycleOwner, so they are removed when this view is destroyed.
        observeLoginResponse()
        observeErrors()
    }
}
