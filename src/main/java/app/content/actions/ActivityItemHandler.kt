/*
 * Opens courses, labs and resources from a screen that wants a result back. Each launch uses the
 * shared requestCode, so the calling activity can tell these returns apart from its other results.
 * The learning path given at construction is the parent for labs.
 */
package app.content.actions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.resources.ui.ResourceFragment
import app.util.toBundle
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity

class ActivityItemHandler(private val activity: Activity, private val lp: Entity) :
    ContentItemClickHandler(activity, lp, null, null) {

    companion object {
        val requestCode = 567
        val updatedChildKey = "updated_child"
    }

    /**
     * If the path has no session yet and the user is signed in, records the path id as one to
     * start. This requires the path to have a numeric entity id, otherwise the !! or toInt throws.
     * The course screen then gets the item id, title and optional path id.
     */
    override fun consumeCourseClickEvent(item: Entity, learningPath: Entity?, isLecture: Boolean) {
        learningPath?.let { lp ->
            if (lp.session?.id == null && !PreferencesHelper.isUserAnonymous()) {
                PreferencesHelper.addIDToLPToStart(lp.compoundId?.entityId?.toInt()!!)
            }
        }
        val intent = Intent(activity, CourseActivity::class.java)
        intent.putExtras(
            arrayOf(
                "entity_id" to item.compoundId?.entityId,
                "entity_title" to item.title,
                "lp_id" to learningPath?.compoundId?.entityId
            ).toBundle()
        )
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * The parent path id comes from the constructor's lp, not from a click argument; the item must
     * have an entity id or the !! throws.
     */
    override fun openLab(item: Entity) {
        activity.startActivityForResult(LabActivity.createIntent(
            item.compoundId?.entityId!!,
            lp.compoundId?.entityId,
            item.title,
            activity
        ), requestCode)
    }

    /**
     * The resource screen is a generic fragment host: "class" names the fragment to build and
     * "fragment_params" carries its arguments.
     */
    override fun openResource(entity: Entity, lpId: Int?) {
        val bundle = Bundle()
        bundle.putString("resource_id", entity.compoundId?.entityId)
        bundle.putString("resource_title", entity.title)

        // parent_lp_id is written only when a path id is known, so the fragment must treat its
        // absence as standalone.
        if(lpId != null) {
            bundle.putInt("parent_lp_id", lpId)
        }

        val intent = Intent(activity, BaseFragmentActivity::class.java)
        intent.putExtras(
            arrayOf(
                "class" to ResourceFragment::class.java,
                "fragment_params" to bundle
            ).toBundle()
        )
        activity.startActivityForResult(intent, requestCode)
    }
}
