/*
 * Lists the questions given to the constructor vertically and opens the feedback screen for a
 * tapped question. Exam mode and the recommended id come from the fragment arguments, read in
 * onViewCreated. The binding exists only between onCreateView and onDestroyView.
 */
package app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.QuestionsOverviewBinding
import app.ui.adapters.QuestionOverviewAdapter
import app.util.hide
import app.util.show
import com.galmenia.cloudacademyapp.activities.FeedbackActivity
import com.galmenia.cloudacademyapp.models.Question
import com.galmenia.cloudacademyapp.models.StripeType

class QuestionListFragment(
    private val questions: List<Question> = emptyList()
) : ToolbarFragment() {

    private var binding: QuestionsOverviewBinding? = null
    /**
     * Non-null view of binding; throws when read after onDestroyView has cleared it.
     */
    private val getBinding get() = binding!!

    fun openFeedback(question: Question, isExam: Boolean, recommendedId: String?) {
        val feedback = Intent(requireActivity(), FeedbackActivity::class.java)
        feedback.putExtra("ENTITY_SESSION_ID", "-1")
        // A null question_id is sent as 0.
        feedback.putExtra("ENTITY_ID", question.question_id?.toInt() ?: 0)
        // Context and context type both carry EXAM or QUIZ, picked from isExam.
        feedback.putExtra("ENTITY_CONTEXT", (if (isExam) StripeType.EXAM else StripeType.QUIZ).toString())
        feedback.putExtra("ENTITY_CONTEXT_TYPE", (if (isExam) StripeType.EXAM else StripeType.QUIZ).toString())
        // The context id extra is only added when a recommended id was passed in the arguments.
        if(recommendedId !== null) feedback.putExtra("ENTITY_CONTEXT_ID",recommendedId)

        startActivityForResult(feedback, FeedbackActivity.getMiscRequestCode())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestionsOverviewBinding.inflate(inflater,container,false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments or an is_exam entry, the questions are treated as a quiz.
        val isExam = arguments?.getBoolean("is_exam") ?: false
        val recommendedId = arguments?.getString("recommended_id")
        getBinding.questionsList.let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.overScrollMode = View.OVER_SCROLL_NEVER

            if(questions.isNotEmpty()) {
                it.adapter = QuestionOverviewAdapter(questions){ question -> openFeedback(question, isExam, recommendedId) }

            } else {
                // With no questions no adapter is set, and the empty-state view is shown instead.
                getBinding.questionsList.hide()
                getBinding.emptyQuestionView.show()
            }
        }
    }

    companion object

}
