/*
 * Fills an entity's about screen with data that the host pager activity's presenter supplies. When
 * the view is created, the fragment observes that presenter's entity. Each entity it receives goes
 * to onEntityChanged. That method shows per-type counts for learning paths only, fills the
 * instructor card when there is an instructor, and renders the description as HTML in a web view.
 * The binding exists only between onCreateView and onDestroyView, so every binder must run within
 * that span.
 */
package app.entity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import app.databinding.EntityAboutBinding
import app.fragments.ActivityFragment
import app.util.ImageLoader
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import app.util.hide
import app.util.show
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.EntityPagerActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.ResourceTypes
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.Stats
import com.galmenia.cloudacademyapp.views.ImageLabelView
import java.nio.charset.StandardCharsets

class EntityFragment : ActivityFragment() {

    /**
     * Null outside the view's lifetime; the getter below throws if it is read after onDestroyView
     * has cleared it.
     */
    private var binding: EntityAboutBinding? = null
    private val getBinding: EntityAboutBinding
        get() = binding!!

    private fun onEntityChanged(entity: Entity?) {
        // A null entity changes nothing, so whatever was bound before stays on screen.
        if (entity != null) {
            if (entity.entityTypeEnum() == StripeType.LEARNING_PATH) {
                bindLearningPathCounts(entity)
            } else {
                getBinding.contentContainer.hide()
            }
            bindInstructor(entity)
            // Falls back to the short description when the full one is null; if both are null, the
            // page renders with an empty body.
            loadDescription(entity.description ?: entity.shortDescription)
        }
    }

    private fun bindInstructor(learningPath: Entity) {
        learningPath.instructor?.let { instructor ->
            getBinding.authorHeader.show()
            getBinding.authorInfoContainerCoursesLabel.text = this.getString(R.string.courses)
            getBinding.authorInfoContainerLearningPathsLabel.text = this.getString(R.string.learning_paths)
            getBinding.authorInfoContainer.show()
            ImageLoader.getPicasso(context).load(instructor.imageUrl ?: instructor.image).transform(RoundedCornersTransformation(125, 5)).into(getBinding.authorAvatar)
            getBinding.authorName.text = instructor.name
            getBinding.authorPosition.text = instructor.role
            // "%,d" groups digits with the default locale's separator, e.g. 12345 becomes
            // "12,345"; a missing stats object or count shows "0".
            getBinding.authorLps.text = String.format("%,d", (instructor.stats?.learningPathCount ?: 0))
            getBinding.authorCourses.text = String.format("%,d", (instructor.stats?.courseCount ?: 0))
            getBinding.authorLabs.text = String.format("%,d", (instructor.stats?.laboratoryCount ?: 0))
            // Missing stats and missing counts all count as zero, so e.g. 10 lab, 20 course and no
            // path students give a total of 30.
            val stats = instructor.stats ?: Stats()
            val labStudents = stats.laboratoryStudentCount ?: 0
            val courseStudents = stats.courseStudentCount ?: 0
            val lpStudents = stats.learningPathStudentCount ?: 0
            getBinding.authorStudents.text = String.format("%,d", (labStudents + courseStudents + lpStudents))
            // Strips HTML tags and trims the whitespace around the resulting plain text.
            getBinding.authorDescription.text = HtmlCompat.fromHtml(instructor.shortDescription ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).trim().toString()
        }
    }

    private fun setCountLabel(view: ImageLabelView, count: Int) {
        // A positive count is shown as text; zero or a negative count leaves the label's text
        // untouched and calls applyTint instead.
        if (count > 0) view.setText(count.toString()) else view.applyTint()
    }

    private fun bindLearningPathCounts(learningPath: Entity) {
        setCountLabel(getBinding.coursesCount, learningPath.courseCount)
        setCountLabel(getBinding.resourcesCount, learningPath.resCount)
        setCountLabel(getBinding.examsCount, learningPath.examCount)
        setCountLabel(getBinding.labsCount, learningPath.labCount)
        setCountLabel(getBinding.quizCount, learningPath.quizCount)
        setCountLabel(getBinding.labChallengeCount, learningPath.labChallengeCount)
        setCountLabel(getBinding.labPlaygroundCount, learningPath.labPlaygroundCount)
        setCountLabel(getBinding.classroomCount, learningPath.classRoomCount)
    }

    private fun loadDescription(htmlContent: String?) {
        getBinding.entityContentDescription.show()
        getBinding.entityContentDescription.isVerticalScrollBarEnabled = false
        getBinding.entityContentDescription.isHorizontalScrollBarEnabled = false
        getBinding.entityContentDescription.settings.useWideViewPort = true
        getBinding.entityContentDescription.overScrollMode = View.OVER_SCROLL_NEVER
        // Protocol-relative image sources are rewritten to https, because data loaded this way has
        // no page scheme to inherit; null content becomes an empty body.
        val tunedContent = htmlContent?.replace("src=\"//", "src=\"https://") ?: ""
        val render = String.format(
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=0.9, maximum-scale=3, user-scalable=yes\"></head><body>%s</body></html>",
            tunedContent
        )
        // The MIME type is the first entry of the web resource type's list, and the markup is
        // passed as UTF-8.
        getBinding.entityContentDescription.loadData(render, ResourceTypes.WEB.rawMimeType.first(), StandardCharsets.UTF_8.name())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EntityAboutBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment holds no reference to views that have been
        // destroyed.
        binding = null
    }

    /**
     * Observing with viewLifecycleOwner stops callbacks when the view is destroyed, matching when
     * binding is cleared. A host that is not an EntityPagerActivity, or one with no presenter,
     * leaves the inflated layout unfilled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? EntityPagerActivity)?.presenter?.entity?.observe(viewLifecycleOwner) { entity ->
            onEntityChanged(entity)
        }
    }

    companion object
}
