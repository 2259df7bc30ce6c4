/*
 * Shows the login error screen. The back arrow pops to the previous destination, and the
 * description is made visible and filled only when an "error_msg" argument is present;
 * LoginEmailFragment passes a friendly message there. The binding follows the same
 * onCreateView/onDestroyView lifetime as the other fragment.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.databinding.LoginErrorViewBinding
import app.util.show

class LoginErrorView : Fragment() {

    private var _binding: LoginErrorViewBinding? = null
    private val binding get() = _binding!!

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.backArrow.setOnClickListener {
            findNavController().navigateUp()
        }

        arguments?.getString("error_msg")?.let {
            binding.errorDescription.show()
            binding.errorDescription.text = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoginErrorViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object
}
