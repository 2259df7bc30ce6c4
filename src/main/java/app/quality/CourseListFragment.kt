package app.quality

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.actions.ContentItemClickHandler
import app.databinding.CourseListBinding
import app.fragments.ActivityFragment
import app.ui.adapters.EntityAdapter
import app.util.hide
import app.util.showIf
import com.galmenia.cloudacademyapp.activities.FeedbackActivity
import com.galmenia.cloudacademyapp.activities.FeedbackIssueActivity
import com.galmenia.cloudacademyapp.contextualquiz.ui.CQReactActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

/**
 * First page of a course: its description and author, its lectures grouped under their section
 * headers, the course's knowledge check when it has one, and the report-an-issue button.
 */
class CourseListFragment : ActivityFragment() {

    private var binding: CourseListBinding? = null
    private val lectureAdapter = EntityAdapter()

    /**
     * May be called before the view exists; the adapter keeps the listener.
     */
    fun setCourseClickListener(onClickListener: ContentItemClickHandler) {
        lectureAdapter.setItemClickListener(onClickListener)
    }

    /**
     * The rows hold the course's own step objects, which the activity updates in place.
     */
    fun refreshCourses() {
        lectureAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CourseListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.courseList?.layoutManager = LinearLayoutManager(requireContext())
        binding?.courseList?.isNestedScrollingEnabled = false
        binding?.courseList?.adapter = lectureAdapter
        binding?.knowledgeCheckCell?.hide()
        appActivity?.presenter?.entity?.observe(viewLifecycleOwner) { course -> course?.let { bindCourse(it) } }
        appActivity?.presenter?.contextualObject?.observe(viewLifecycleOwner) { contextualObject ->
            binding?.knowledgeCheckCell.showIf(contextualObject != null)
            binding?.startCqButton?.setOnClickListener {
                startActivity(Intent(requireContext(), CQReactActivity::class.java).apply {
                    putExtra("quizEntityName", appActivity?.entity?.title)
                    putExtra("quizId", contextualObject?.contextualObjectParent?.compoundID?.entityId)
                })
            }
        }
    }

    private fun bindCourse(course: Entity) {
        val views = binding ?: return
        views.courseDescription.text = course.shortDescription ?: course.description
        views.courseAuthor.text = course.instructor?.name
        views.courseAuthor.showIf(course.instructor?.name != null)
        lectureAdapter.setItems(ArrayList(course.stepsForAdapter().filterNotNull()))
        views.courseReportIssueButton.setOnClickListener {
            // The issue list (and its comment page) gives back ISSUE_TYPE and COMMENT; the activity
            // sends the report with them when the result comes back.
            val report = Intent(requireActivity(), FeedbackIssueActivity::class.java)
            report.putExtra("category", StripeType.COURSE.toString())
            requireActivity().startActivityForResult(report, FeedbackActivity.getMiscRequestCode())
        }
    }
}
