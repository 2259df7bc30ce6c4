/*
 * Fills the base adapter's map with a learning path page at key 0 and an entity page at key 1.
 */
package app.pager

import android.content.Context

import androidx.fragment.app.FragmentManager

import app.entity.EntityFragment
import app.entity.LearningPathFragment

class LearningPathPagerAdapter(fm: FragmentManager, mContext: Context) :
    BasePagerAdapter(fm, mContext) {

    init {
        fragments.put(0, LearningPathFragment())
        fragments.put(1, EntityFragment())
        notifyDataSetChanged()
    }
}
