/*
 * Builds the tabs of a quiz result screen. It starts with one overview page bound to the
 * presenter, and addFragment later adds a question list page under the ordinal of its
 * AnswerAction, refreshing the pager each time. The page count is the number of stored keys, so
 * pages appear only as their lists are added.
 */
package app.pager

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentManager

import com.galmenia.cloudacademyapp.models.Question

import app.fragments.QuestionListFragment
import app.fragments.QuizResultFragment

import app.landing.QuizResultPresenter

import app.quiz.AnswerAction

import androidx.collection.SparseArrayCompat

class ExamResultPagerAdapter(
    private val mContext: Context,
    fm: FragmentManager,
    private val mUIViewModel: QuizResultPresenter
) :
    FragmentStatePagerAdapter(fm) {

    companion object ExamResultCompanion {
        private const val OVERVIEW_POSITION = 0
        private const val CORRECT_POSITION = 1
        private const val WRONG_POSITION = 2
        private const val SKIPPED_POSITION = 3
    }

    private val fragments = SparseArrayCompat<Fragment>()

    init {
        populateFragments()
    }

    private fun populateFragments() {
        val fragment = QuizResultFragment()
        fragment.attachViewModel(mUIViewModel, "overview")
        fragments.put(OVERVIEW_POSITION, fragment)
    }

    override fun getCount() = fragments.size()

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            OVERVIEW_POSITION -> "Overview"
            CORRECT_POSITION -> "Correct"
            WRONG_POSITION -> "Wrong"
            SKIPPED_POSITION -> "Skipped"
            else -> ""
        }
    }

    /**
     * Positions run from 0 to size minus one, so keys must be contiguous from 0 or the !! fails on
     * a gap.
     */
    override fun getItem(position: Int): Fragment {
        return fragments.get(position)!!
    }

    /**
     * A second call with the same action replaces that key's page. The arguments carry the
     * presenter's exam flag and its config id as a string.
     */
    fun addFragment(questions: List<Question>, type: AnswerAction) {
        fragments.put(type.ordinal, QuestionListFragment(questions).also {
            val bundle = Bundle()
            bundle.putBoolean("is_exam", mUIViewModel.isExam)
            bundle.putString("recommended_id", mUIViewModel.quizConfigId.toString())
            it.arguments = bundle
        })
        notifyDataSetChanged()
    }
}
