/*
 * Collects name and email and validates them through an activity-scoped RegistrationViewModel. The
 * values are stored there so that the password page, which shares that view model, can read them.
 * Continue swaps this fragment for a NavHostFragment whose graph starts at the password page, and
 * back returns here through the back stack. Google sign-in runs a LoginOperation; its callback
 * either finishes signed in or restores the button. The only-dismiss flag decides whether a
 * finished sign-in returns RESULT_OK to the caller or opens the authenticated menu, and it is also
 * passed to the graph as needs_subscription.
 */
package com.galmenia.cloudacademyapp.activities.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import app.auth.AuthCallback
import app.auth.RegistrationViewModel
import app.databinding.RegisterPageBinding
import app.login.LoginOperation
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.login.ui.BaseLoginFragment
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import com.google.android.gms.auth.api.credentials.Credential

/**
 * The first registration step of the legacy register screen: name and email. The password step
 * follows with the same view model; a saved Google account signs up directly.
 */
class RegisterFragment : BaseLoginFragment() {

    private var _binding: RegisterPageBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so any fragment of this activity that asks through
     * activityViewModels gets this same instance, including the password page hosted later.
     */
    private val viewModel: RegistrationViewModel by activityViewModels()

    companion object {
        private const val ARG_ONLY_DISMISS = "only_dismiss"

        @JvmStatic
        fun newInstance(onlyDismiss: Boolean) = RegisterFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_ONLY_DISMISS, onlyDismiss) }
        }
    }

    /**
     * The callbacks reach the view through _binding?, so a result that arrives after the view is
     * destroyed skips the button reset instead of throwing.
     */
    override fun startSocialSignIn() {
        runOperation(LoginOperation(object : AuthCallback {
            // Completion alone does nothing here; only onCredential leaves the screen.
            override fun onSuccess() {}

            // The credential is not inspected, so even a null credential counts as signed in.
            override fun onCredential(credential: Credential?) {
                finishSignedIn()
            }

            // Both failure kinds return the Google button to its state before the click, so the
            // user can try again.
            override fun onError(throwable: Throwable) {
                _binding?.socialLoginButtons?.signInGoogle?.restoreState()
            }

            override fun onNetworkError(throwable: Throwable) {
                _binding?.socialLoginButtons?.signInGoogle?.restoreState()
            }
        }, requireContext()))
    }

    /**
     * Started only to sign in, the screen returns; otherwise the menu opens.
     */
    private fun finishSignedIn() {
        // A detached fragment has no activity, and then nothing happens.
        val activity = activity ?: return
        if (requireArguments().getBoolean(ARG_ONLY_DISMISS)) {
            // Returns RESULT_OK with no data intent.
            activity.setResult(Activity.RESULT_OK)
        } else {
            startActivity(Intent(activity, AuthMenuActivity::class.java))
        }
        activity.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RegisterPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Finishes the whole activity, not just this page.
        binding.backArrow.setOnClickListener { activity?.finish() }
        binding.registerContinueButton.setOnClickListener { onContinueClicked() }
        binding.socialLoginButtons.signInGoogle.setOnClickListener {
            startGoogleSignIn(binding.socialLoginButtons.signInGoogle)
        }
        binding.privacyPolicyView.privacyPolicyLink.setOnClickListener {
            WebViewActivity.launchWithURL("https://learning.example/privacy-platform/", getString(R.string.webview_privacyPolicy), activity)
        }
        binding.privacyPolicyView.termsOfUse.setOnClickListener {
            WebViewActivity.launchWithURL("https://learning.example/terms/", getString(R.string.webview_term_of_use), activity)
        }
        // Switches to the login flow and closes this activity, whatever the only-dismiss flag
        // says.
        binding.redirectionButton.setOnClickListener {
            startActivity(Intent(requireContext(), LoginFlowActivity::class.java).putExtra("redirect", "login"))
            activity?.finish()
        }
    }

    private fun onContinueClicked() {
        // A missing edit text or text becomes an empty string, which validateForm then judges.
        val firstName = binding.firstName.editText?.text?.toString().orEmpty()
        val lastName = binding.lastName.editText?.text?.toString().orEmpty()
        val email = binding.emailField.editText?.text?.toString().orEmpty()
        // Any invalid field is reported on the email field only.
        if (!viewModel.validateForm(firstName, lastName, email)) {
            binding.emailField.error = getString(R.string.register_form_invalid)
            return
        }
        // Clears an error left by an earlier failed attempt.
        binding.emailField.error = null
        // The view model is written only after validation passes, so the password page never sees
        // rejected values.
        viewModel.firstName = firstName
        viewModel.lastName = lastName
        viewModel.email = email
        // The password page goes on through the login graph (to its error view), so it is hosted
        // there as the graph's first page.
        val host = NavHostFragment()
        // id is the container this fragment sits in, so the host takes its place there, and
        // addToBackStack lets back restore this page.
        parentFragmentManager.beginTransaction()
            .replace(id, host)
            .addToBackStack(null)
            .commit()
        // commit is asynchronous; running it now creates the host before navController is read,
        // which would throw otherwise.
        parentFragmentManager.executePendingTransactions()
        // Starts the login graph at the password page instead of its normal start. For example,
        // opened with onlyDismiss = true, the graph receives needs_subscription = true.
        host.navController.setGraph(
            host.navController.navInflater.inflate(R.navigation.login_graph).apply { startDestination = R.id.registrationPagePassword },
            bundleOf("needs_subscription" to requireArguments().getBoolean(ARG_ONLY_DISMISS))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
