/*
 * Puts a course list page at key 0 and an entity page at key 1 of the base adapter's map.
 * refreshCourses and setCourseClickListener both look up key 0 and cast it, so after a recreation
 * they reach the fragment the base adapter recorded there.
 */
package app.pager

import android.content.Context

import androidx.fragment.app.FragmentManager

import app.content.actions.ContentItemClickHandler
import app.entity.EntityFragment
import app.quality.CourseListFragment

class CoursePagerAdapter(fm: FragmentManager, context: Context) :
    BasePagerAdapter(fm, context) {

    /**
     * Both fragments are stored under keys 0 and 1 before notifyDataSetChanged() runs.
     */
    init {
        fragments.put(0, CourseListFragment())
        fragments.put(1, EntityFragment())
        notifyDataSetChanged()
    }

    fun refreshCourses() {
        val fragment = fragments.get(0) as CourseListFragment
        fragment.refreshCourses()
    }

    fun setCourseClickListener(onClickListener: ContentItemClickHandler) {
        val fragment = fragments.get(0) as CourseListFragment
        fragment.setCourseClickListener(onClickListener)
    }
}
