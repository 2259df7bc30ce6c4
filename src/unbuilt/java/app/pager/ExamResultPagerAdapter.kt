package app.pager

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.e0_2
import androidx.fragment.app.w_2

import com.galmenia.cloudacademyapp.models.Question

import app.fragments.QuestionListFragment
import app.fragments.QuizResultFragment

import app.landing.QuizResultPresenter

import app.quiz.AnswerAction

import q.h_2

class ExamResultPagerAdapter(
    private val mContext: Context,
    fm: w_2,
    private val mUIViewModel: QuizResultPresenter
) :
    e0_2(fm) {

    /**
     * addFragment keys by AnswerAction.ordinal, so these titles only fit if that enum's ordinals
     * follow the same order, with 0 left for the overview.
     */
    companion object ExamResultCompanion {
        private const val OVERVIEW_POSITION = 0
        private const val CORRECT_POSITION = 1
        private const val WRONG_POSITION = 2
        private const val SKIPPED_POSITION = 3
    }

    private val fragments = h_2<Fragment>()

    init {
        populateFragments()
    }

    /**
     * Only the overview exists at first; question lists are added later through addFragment.
     */
    private fun populateFragments() {
        val fragment = QuizResultFragment()
        fragment.attachViewModel(mUIViewModel, "overview")
        fragments.m(OVERVIEW_POSITION, fragment)
    }

    override fun d() = fragments.o()

    override fun f(position: Int): CharSequence {
        return when (position) {
            OVERVIEW_POSITION -> "Overview"
            CORRECT_POSITION -> "Correct"
            WRONG_POSITION -> "Wrong"
            SKIPPED_POSITION -> "Skipped"
            else -> ""
        }
    }

    override fun t(position: Int): Fragment {
        // !! throws NullPointerException when nothing is stored at this position.
        return fragments.i(position)!!
    }

    fun addFragment(questions: List<Question>, type: AnswerAction) {
        // Every list fragment gets the exam flag and the quiz config id as a string.
        fragments.m(type.ordinal, QuestionListFragment(questions).also {
            val bundle = Bundle()
            bundle.putBoolean("is_exam", mUIViewModel.isExam)
            bundle.putString("recommended_id", mUIViewModel.quizConfigId.toString())
            it.arguments = bundle
        })
        j()
    }
}
