/*
 * Shows the forgot-password form. The recover button is enabled only while the typed email passes
 * the view model's check. A click sends the address to the activity-scoped SsoViewModel and puts
 * the button into its loading state. Two LiveData streams report the result: success restores and
 * disables the button and shows the warning card, and a non-null message is logged to Crashlytics
 * and opens the error screen. The view model outlives this fragment, so both streams are reset
 * after use.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.auth.SsoViewModel
import app.databinding.ForgotPasswordBinding
import app.fragments.ToolbarFragment
import app.util.ActivityThemeHelper
import app.util.logError
import com.galmenia.cloudacademyapp.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ForgotPasswordFragment : ToolbarFragment() {

    val viewModel: SsoViewModel by activityViewModels()

    private var binding: ForgotPasswordBinding? = null

    private fun requireBinding(): ForgotPasswordBinding {
        // Throws if called before onCreateView or after onDestroyView clears the field.
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ForgotPasswordBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, since the fragment itself may live on.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // The activity-scoped value outlives this screen, and resetting it keeps the warning card
        // from reappearing on the next visit.
        viewModel.successLiveData.value = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the title's format placeholder with the app name.
        requireBinding().forgotPswTitle.text =
            String.format(getString(R.string.forgot_psw_title), getString(R.string.app_name))

        setupBackButton(requireBinding().pswToolbar, R.color.primary700) {
            findNavController().navigateUp()
        }

        requireBinding().emailField.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence is checked as an empty string.
                requireBinding().recoverPasswordButton.isEnabled = viewModel.isValidEmail(s ?: "")
            }
        })

        // A local function, passed by reference as the click listener below.
        fun onForgotClick(view: View) {
            viewModel.recoverPassword(requireBinding().emailField.editText?.text.toString())
            requireBinding().recoverPasswordButton.startLoading()
        }

        requireBinding().recoverPasswordButton.setOnClickListener(::onForgotClick)

        viewModel.successLiveData.observe(viewLifecycleOwner) { isSuccess ->
            if (isSuccess) {
                requireBinding().recoverPasswordButton.restoreState()
                requireBinding().recoverPasswordButton.isEnabled = false
                ActivityThemeHelper.helper.showCard(requireBinding().itemWarning)
            }
        }

        viewModel.messageLiveData.observe(viewLifecycleOwner) { error ->
            requireBinding().recoverPasswordButton.restoreState()
            // The button leaves its loading state on every emission, including the null written
            // below.
            if (error != null) {
                FirebaseCrashlytics.getInstance().logError(
                    error.first.throwable, "Login Flow", error.first.friendlyMessage.orEmpty()
                )
                findNavController().navigate(R.id.action_forgotPasswordFragment_to_loginErrorView,
                    Bundle().apply { putString("error_msg", error.first.friendlyMessage) })
                // Clearing the message keeps the error screen from opening again the next time the
                // observer receives the value, such as on returning here.
                viewModel.messageLiveData.value = null
            }
        }
    }
}
