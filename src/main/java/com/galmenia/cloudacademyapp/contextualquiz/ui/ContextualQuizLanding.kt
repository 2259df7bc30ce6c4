/*
 * Starts a contextual quiz and moves on once the shared view model reports progress. The quiz name
 * and id are read from the arguments, and the id is handed to the activity-scoped
 * FeedbackViewModel. The start button calls startQuiz. Observers on questionPosition and
 * quizResult then navigate to the question or result screen, and each navigation removes this
 * view's quizResult observers so that later values no longer navigate from here.
 */
package com.galmenia.cloudacademyapp.contextualquiz.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.galmenia.cloudacademyapp.contextualquiz.FeedbackViewModel
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.contextualquiz.model.QuizResultSkillResponse
import app.fragments.BaseFragment
import android.widget.TextView
import com.galmenia.cloudacademyapp.views.ProgressButton
import kotlin.Pair

class ContextualQuizLanding : BaseFragment(){
    /**
     * Scoped to the activity, so the other screens in the flow share this instance and its state.
     */
    val viewModel: FeedbackViewModel by activityViewModels()
    private val title get() = requireView().findViewById<TextView>(R.id.title)
    private val startButton get() = requireView().findViewById<ProgressButton>(R.id.startButton)
    private val closeButton get() = requireView().findViewById<View>(R.id.closeButton)

    private fun onStartClick(view: View){
        startButton.startLoading()
        viewModel.startQuiz()
    }

    private fun onCloseClick(view: View){
        requireActivity().finish()
    }

    private fun navigateToQuestion(position: Pair<Int, Int>){
        findNavController().navigate(R.id.action_contextualQuizLanding_to_contextualQuestionFragment)
        // Only the quizResult observers are removed here, and the questionPosition observer stays
        // tied to this view's lifecycle.
        viewModel.quizResult().removeObservers(viewLifecycleOwner)
    }

    private fun navigateToResult(response: QuizResultSkillResponse){
        findNavController().navigate(R.id.action_contextualQuizLanding_to_contextualResultFragment)
        viewModel.quizResult().removeObservers(viewLifecycleOwner)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cq_landing, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.text = this.arguments?.getString("cq_name")
        // The !! throws if the cq_id argument is missing, as it is when the launching intent
        // carried no cq_id extra.
        val cqId = this.arguments?.getString("cq_id")!!
        viewModel.setQuizId(cqId)
        startButton.setOnClickListener {
            onStartClick(it)
        }

        closeButton.setOnClickListener {
            onCloseClick(it)
        }

        viewModel.questionPosition().observe(viewLifecycleOwner) {
            navigateToQuestion(it)
        }

        viewModel.quizResult().observe(viewLifecycleOwner) {
            navigateToResult(it)
        }
    }

    companion object
}
