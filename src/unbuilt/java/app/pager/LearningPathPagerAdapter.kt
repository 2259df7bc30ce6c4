package app.pager

import android.content.Context

import androidx.fragment.app.w_2

import app.entity.EntityFragment
import app.entity.LearningPathFragment

class LearningPathPagerAdapter(fm: w_2, mContext: Context) :
    BasePagerAdapter(fm, mContext) {

    /**
     * Keys 0 and 1 match the two titles BasePagerAdapter supplies.
     */
    init {
        fragments.put(0, LearningPathFragment())
        fragments.put(1, EntityFragment())
        j()
    }
}
