/*
 * Builds the two result pages of a knowledge check as plain text lines. The pager adapter creates
 * one page fragment per position and passes that position as the "page" argument. Each fragment
 * reads the activity-scoped FeedbackViewModel, so both pages read the same data as the rest of the
 * flow. A page renders what the view model holds when its view is created and does not observe
 * later changes.
 */
package com.galmenia.cloudacademyapp.contextualquiz.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galmenia.cloudacademyapp.contextualquiz.FeedbackViewModel

/**
 * The result pages of a knowledge check: 0 the overview of the measured skills, 1 the questions
 * with their outcome.
 */
class ContextualResultPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * The fixed count must match the "page" values handled in onCreateView.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        ContextualResultPageFragment().apply { arguments = Bundle().apply { putInt("page", position) } }
}

/**
 * One result page, read from the flow's shared FeedbackViewModel.
 */
class ContextualResultPageFragment : Fragment() {

    /**
     * activityViewModels returns the instance owned by the host activity, shared with the other
     * fragments of the flow.
     */
    private val viewModel: FeedbackViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Any page other than 0 shows the question list.
        val lines = if (requireArguments().getInt("page") == 0) {
            // Before a result is posted, value is null and the page stays empty. A skill titled
            // Networking with score 80 and message Good reads "Networking: 80% (Good)". Without
            // message text, the bracket part is left out.
            viewModel.quizResult().value?.results.orEmpty().map {
                "${it.title}: ${it.details.score}%" + (it.details.message.text?.let { text -> " ($text)" } ?: "")
            }
        } else {
            // Numbering starts at 1 and HTML tags are stripped, so the second question reads like
            // "2. What is IAM? - CORRECT", with the status enum's name.
            viewModel.questions().mapIndexed { index, question ->
                "${index + 1}. ${HtmlCompat.fromHtml(question.text(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()} - ${question.status()}"
            }
        }
        // Converts 16dp to pixels, e.g. density 2.0 gives 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        // Bottom padding is 0, so the next line's top padding spaces the lines.
        lines.forEach { line -> list.addView(TextView(requireContext()).apply { text = line; setPadding(padding, padding, padding, 0) }) }
        // A ScrollView takes one child, so the lines sit in the LinearLayout, and long lists can
        // scroll.
        return ScrollView(requireContext()).apply { addView(list) }
    }
}
