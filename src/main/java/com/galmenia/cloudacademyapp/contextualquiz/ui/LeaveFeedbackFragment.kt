/*
 * Shows a feedback screen where the user rates a quiz item or session with thumbs up or down, or
 * picks a report category to describe a problem. Navigation arguments supply the entity type, quiz
 * config id and session id, which are read once in onViewCreated and then reused by the rating and
 * category code. Both view models are scoped to the activity, so a rating saved in
 * FeedbackViewModel is found again when the screen reopens and is restored visually without being
 * resent. Choosing a category forwards the entity type and config id to the report screen.
 */
package com.galmenia.cloudacademyapp.contextualquiz.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.fragments.BaseFragment
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.ReportCategoryItem
import com.galmenia.cloudacademyapp.networking.response.v3.Feedback
import com.galmenia.cloudacademyapp.networking.response.v3.FeedbackRating
import com.google.android.material.button.MaterialButton
import app.theme.AppComponents as ThemeManager
import com.galmenia.cloudacademyapp.contextualquiz.FeedbackReportViewModel
import com.galmenia.cloudacademyapp.contextualquiz.FeedbackViewModel

class LeaveFeedbackFragment : BaseFragment() {


    /**
     * Entity type from the navigation arguments, compared with StripeType.QUIZ to pick the prompt
     * text and sent with every rating and category lookup.
     */
    var feedbackEntity: String? = null
        private set
    var quizConfigId: String? = null
        private set
    /**
     * Used only on the rating path and never forwarded to the report screen.
     */
    private var sessionId: String? = null

    /**
     * Activity-scoped, so ReportIssueFragment receives this same FeedbackReportViewModel instance.
     */
    val reportViewModel by activityViewModels<FeedbackReportViewModel>()
    val feedbackViewModel by activityViewModels<FeedbackViewModel>()

    companion object

    /**
     * Kept so the list click handler can map a row position back to its ReportCategoryItem, since
     * the adapter holds only labels.
     */
    var categories: List<ReportCategoryItem> = emptyList()
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.leave_feedback_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Toolbar>(R.id.feedbackLeaveToolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // These arguments must be read before loadSession, the prompt choice and
        // populateCategoryList, which all depend on them.
        feedbackEntity = arguments?.getString("feedback_entity")
        quizConfigId = arguments?.getString("quiz_config_id")
        sessionId = arguments?.getString("session_id")
        // A missing session id is passed as an empty string rather than null.
        reportViewModel.loadSession(sessionId.orEmpty())
        // Example: an entity equal to StripeType.QUIZ.toString() gives the session prompt, while
        // any other value, including null, gives the general prompt.
        requireView().findViewById<TextView>(R.id.feedbackQuestion).text =
            if (feedbackEntity == StripeType.QUIZ.toString()) getString(R.string.leave_feedback_question_prompt_session) else getString(
                R.string.leave_feedback_question_prompt
            )
        requireView().findViewById<MaterialButton>(R.id.thumbsUpButton).setOnClickListener {
            applyRating(FeedbackRating.POSITIVE)
        }
        requireView().findViewById<MaterialButton>(R.id.thumbsDownButton).setOnClickListener {
            applyRating(FeedbackRating.NEGATIVE)
        }

        // Restore the previously given rating without sending it again
        val feedback = feedbackViewModel.currentFeedback()
        // Only a stored feedback with both entity id and type counts as a prior rating, and a
        // rating value matching no FeedbackRating leaves both buttons unstyled.
        if (feedback?.entityId != null && feedback.entityType != null) {
            FeedbackRating.values().firstOrNull { it.rating == feedback.rating }
                ?.let { applyRating(it, false) }
        }

        // Bound to viewLifecycleOwner, so the callback is removed along with the view, and each
        // back press steps up one destination.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigateUp()
                }
            })

        populateCategoryList()
    }

    /**
     * Highlights the chosen button in the theme accent colour with a filled icon and resets the
     * other to a neutral500 outline, so only one looks selected. With shouldSend false only the
     * styling changes; otherwise the rating is stored locally and submitted.
     */
    fun applyRating(rating: FeedbackRating, shouldSend: Boolean = true) {
        // Any value other than POSITIVE is styled as the negative choice.
        if (rating == FeedbackRating.POSITIVE) {
            requireView().findViewById<MaterialButton>(R.id.thumbsUpButton).setTextColor(
                ThemeManager.from(requireContext()).colors().accentColor
            )
            requireView().findViewById<MaterialButton>(R.id.thumbsUpButton)
                .setIcon(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_thumbs_up_filled
                    )
                )
            requireView().findViewById<MaterialButton>(R.id.thumbsUpButton).setIconTint(
                ColorStateList.valueOf(ThemeManager.from(requireContext()).colors().accentColor)
            )

            requireView().findViewById<MaterialButton>(R.id.thumbsDownButton).setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.neutral500
                )
            )
            requireView().findViewById<MaterialButton>(R.id.thumbsDownButton)
                .setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumbs_down))
            requireView().findViewById<MaterialButton>(R.id.thumbsDownButton).setIconTint(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(), R.color.neutral500
                    )
                )
            )
        } else {
            requireView().findViewById<MaterialButton>(R.id.thumbsDownButton).setTextColor(
                ThemeManager.from(requireContext()).colors().accentColor
            )
            requireView().findViewById<MaterialButton>(R.id.thumbsDownButton)
                .setIcon(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_thumbs_down_filled
                    )
                )
            requireView().findViewById<MaterialButton>(R.id.thumbsDownButton).setIconTint(
                ColorStateList.valueOf(ThemeManager.from(requireContext()).colors().accentColor)
            )

            requireView().findViewById<MaterialButton>(R.id.thumbsUpButton).setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.neutral500
                )
            )
            requireView().findViewById<MaterialButton>(R.id.thumbsUpButton)
                .setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumbs_up))
            requireView().findViewById<MaterialButton>(R.id.thumbsUpButton).setIconTint(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(), R.color.neutral500
                    )
                )
            )
        }
        if (shouldSend) {
            // Stored in FeedbackViewModel so that reopening this screen restores the rating
            // through currentFeedback.
            val feedback = Feedback(entityType = feedbackEntity,
                entityId = quizConfigId?.toInt(),
                entitySessionId = sessionId,
                rating = rating.rating)
            feedbackViewModel.saveFeedback(feedback)
            // Null ids are sent here as empty strings, while the stored Feedback keeps them as
            // nulls.
            reportViewModel.submitRating(
                requireContext(),
                feedbackEntity ?: "",
                quizConfigId ?: "",
                sessionId ?: "",
                rating
            )
        }
    }

    /**
     * Categories depend on the entity type, so feedbackEntity must already be set from the
     * arguments.
     */
    fun populateCategoryList() {
        categories = reportViewModel.loadCategories(feedbackEntity ?: "")
        // Each feedback_item row shows one label in feedbackReportItemTitle, in the same order as
        // categories.
        val adapter = ArrayAdapter(requireContext(),
            R.layout.feedback_item,
            R.id.feedbackReportItemTitle,
            categories.map { it.label })
        val listView = requireView().findViewById<ListView>(R.id.reportOptionsListView)
        listView.adapter = adapter
        // position indexes categories directly, because the adapter was built from that list in
        // the same order.
        listView.setOnItemClickListener { parent, view, position, id ->
            val navController = findNavController()
            val direction = Bundle()
            // These keys must match what ReportIssueFragment reads; the session id is not passed
            // on.
            direction.putParcelable("report_category", categories[position])
            direction.putString("feedback_entity", feedbackEntity)
            direction.putString("quiz_config_id", quizConfigId)
            navController.navigate(
                R.id.action_leaveFeedbackDialogFragment_to_reportIssueFragment,
                direction
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
