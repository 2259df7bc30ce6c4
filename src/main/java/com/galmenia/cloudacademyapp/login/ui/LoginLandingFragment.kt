/*
 * Shows the login landing screen, which offers two ways on: email sign-in, by navigating to the
 * email fragment in the nav graph, or guest access, by starting AnonymMenuActivity and finishing
 * the host activity. All setup runs in onActivityCreated, after onCreateView has inflated the
 * binding. That setup sets the status bar colour, jumps straight to email login when the
 * "redirect" argument equals "login", registers a back handler and wires the two buttons. The
 * binding is usable only between onCreateView and onDestroyView.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.databinding.LoginLandingFragmentBinding
import app.fragments.ToolbarFragment
import app.util.ActivityThemeHelper
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.AnonymMenuActivity

class LoginLandingFragment: ToolbarFragment() {

    private var _binding: LoginLandingFragmentBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView.
     */
    private val binding: LoginLandingFragmentBinding get() = _binding!!

    private fun onEmailLoginClicked(view: View) {
        // Replaces the brand status bar colour set in onActivityCreated before leaving for the
        // email screen.
        applyNeutralStatusBar()
        findNavController().navigate(R.id.action_loginLandingFragment_to_loginEmailFragment)
    }

    private fun onGuestClicked(view: View) {
        openAnonymMenu()
    }

    fun applyNeutralStatusBar() {
        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.neutral000)
        ActivityThemeHelper.instance.applyStatusBarTheme(requireActivity())
    }

    fun openAnonymMenu() {
        val intent = Intent(activity, AnonymMenuActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
        startActivity(intent)
        // Finishing the host means back from the guest menu cannot return to this landing screen.
        activity?.finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.qaBrandBlack)
        ActivityThemeHelper.instance.applyStatusBarTheme(requireActivity())

        arguments?.let {
            // Defaulting to "" means a missing key never matches "login", and any value other than
            // "login" skips the jump.
            val redirectParam = it.getString("redirect", "")

            if (redirectParam == "login") {
                findNavController().navigate(R.id.action_loginLandingFragment_to_loginEmailFragment, Bundle().apply {
                    putBoolean("should_hide_back", true)
                })
            }
        }

        // The activity is the lifecycle owner, so this callback also runs while other destinations
        // of the graph are shown. That is why it checks the current destination instead of
        // assuming this fragment is on screen.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val redirectQuery = arguments?.getString("redirect")
                val navHost = findNavController()
                val navController = navHost.currentDestination
                val navGraph = navHost.graph
                val isStartDestination = navController?.id == navGraph.startDestination

                // Any non-null redirect, even "", closes the activity. For example, after
                // redirect="login" has jumped to the email screen, back exits instead of returning
                // to the landing screen.
                if (isStartDestination || redirectQuery != null) {
                    activity?.finish()
                } else {
                    findNavController().navigateUp()
                }
            }
        })

        binding.loginBtn.setOnClickListener { onEmailLoginClicked(it) }
        binding.exploreContent.setOnClickListener { onGuestClicked(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = LoginLandingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; the binding accessor throws from here on.
        _binding = null
    }
}
