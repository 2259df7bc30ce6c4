/*
 * Collects free-text details for one report category and submits them through the shared
 * FeedbackReportViewModel. The category, entity type and quiz config id arrive as navigation
 * arguments from the feedback screen, and the category label becomes the toolbar title. The submit
 * button is enabled or disabled when the keyboard action fires, depending on whether the text is
 * empty. Submitting pops both this screen and the feedback screen beneath it.
 */
package com.galmenia.cloudacademyapp.contextualquiz.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.fragments.BaseFragment
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.ReportCategoryItem
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.galmenia.cloudacademyapp.contextualquiz.FeedbackReportViewModel

class ReportIssueFragment : BaseFragment() {

    private var quizConfigId: String? = null
    private var feedbackEntity: String? = null

    /**
     * Activity-scoped, so this is the same instance that LeaveFeedbackFragment uses.
     */
    val reportViewModel by activityViewModels<FeedbackReportViewModel>()

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.report_issue_detail, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val endTextEditor = requireView().findViewById<TextInputLayout>(R.id.reportDetailEditText)
        // Returning true marks every editor action as handled, so the keyboard's default action
        // handling does not run, and the button state is updated only at that moment.
        endTextEditor.editText?.setOnEditorActionListener { v, actionId, event ->
            val submitButton = requireView().findViewById<MaterialButton>(R.id.submitQuestionButton)
            val issueText = requireView().findViewById<TextInputLayout>(R.id.reportDetailEditText)
            submitButton.isEnabled = issueText?.editText?.text.toString().isNotEmpty()
            return@setOnEditorActionListener true
        }

        // Null when the argument is absent, in which case the title falls back to an empty string
        // and the category id sent is 0.
        val category = arguments?.getParcelable<ReportCategoryItem>("report_category")
        requireView().findViewById<Toolbar>(R.id.reportIssueDetailToolbar)
            .apply {
                setTitle(category?.label ?: "")
                setNavigationIcon(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_arrow_back_black
                    )?.apply {
                        setTint(ContextCompat.getColor(requireContext(), R.color.neutral500))
                    })
                setNavigationOnClickListener {
                    findNavController().navigateUp()
                }
            }
        quizConfigId = arguments?.getString("quiz_config_id")
        feedbackEntity = arguments?.getString("feedback_entity")
        val submitButton = requireView().findViewById<MaterialButton>(R.id.submitQuestionButton)

        // Empty text is sent as an empty string, and a null entity type or config id is also sent
        // as an empty string.
        submitButton.setOnClickListener {
            reportViewModel.submitReport(
                requireContext(),
                requireView().findViewById<TextInputLayout>(R.id.reportDetailEditText).editText?.text?.toString() ?: "",
                category?.id ?: 0,
                feedbackEntity ?: "",
                quizConfigId ?: ""
            )
            // Leave both the report screen and the feedback screen
            findNavController().navigateUp()
            findNavController().navigateUp()
        }

        // Back pops only this screen, returning to the category list, whereas submitting pops two
        // destinations.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigateUp()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
