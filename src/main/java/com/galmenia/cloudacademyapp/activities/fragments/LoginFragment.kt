/*
 * Builds the landing view from the flags that newInstance stores, and shows the guest button only
 * when the explore flag is true. Each button starts another activity. The login button opens the
 * login flow with a "login" redirect extra, and closes the host only when the dismiss flag is set.
 * The explore button opens the anonymous menu and always closes the host. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.galmenia.cloudacademyapp.activities.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.LoginLandingFragmentBinding
import com.galmenia.cloudacademyapp.activities.AnonymMenuActivity
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity

/**
 * The login choice of the legacy login screen: log in through the login flow, or, when offered,
 * explore the content as a guest.
 */
class LoginFragment : Fragment() {

    /**
     * Null before onCreateView and after onDestroyView, so the fragment holds no reference to a
     * destroyed view hierarchy.
     */
    private var _binding: LoginLandingFragmentBinding? = null
    /**
     * Reading this outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    companion object {
        private const val ARG_ONLY_DISMISS = "only_dismiss"
        private const val ARG_NEEDS_SUBSCRIPTION = "needs_subscription"
        private const val ARG_EXPLORE_CONTENT = "explore_content"

        /**
         * Lets Java callers write LoginFragment.newInstance(...) without going through Companion.
         */
        @JvmStatic
        fun newInstance(onlyDismiss: Boolean, needsSubscription: Boolean, shouldExploreContent: Boolean) =
            LoginFragment().apply {
                // The flags go into arguments rather than fields because arguments are restored
                // when the system recreates the fragment.
                arguments = Bundle().apply {
                    putBoolean(ARG_ONLY_DISMISS, onlyDismiss)
                    putBoolean(ARG_NEEDS_SUBSCRIPTION, needsSubscription)
                    putBoolean(ARG_EXPLORE_CONTENT, shouldExploreContent)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoginLandingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws IllegalStateException if the fragment was created without newInstance.
        val args = requireArguments()
        binding.exploreContent.visibility = if (args.getBoolean(ARG_EXPLORE_CONTENT)) View.VISIBLE else View.GONE

        binding.loginBtn.setOnClickListener {
            startActivity(Intent(requireContext(), LoginFlowActivity::class.java).apply {
                putExtra("redirect", "login")
            })
            // Screens opened only to log in close; the login flow opens the menu itself.
            if (args.getBoolean(ARG_ONLY_DISMISS)) activity?.finish()
        }
        // The host is finished unconditionally here, so back from the anonymous menu does not
        // return to this screen.
        binding.exploreContent.setOnClickListener {
            startActivity(Intent(requireContext(), AnonymMenuActivity::class.java))
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
