package app.pager

import android.content.Context
import android.util.SparseArray

import androidx.fragment.app.Fragment
import androidx.fragment.app.b0_2
import androidx.fragment.app.w_2

import com.galmenia.cloudacademyapp.R

abstract class BasePagerAdapter(fm: w_2, private val mContext: Context) : b0_2(fm) {

    val fragments = SparseArray<Fragment>()

    override fun d(): Int {
        return fragments.size()
    }

    /**
     * Subclasses must put their fragments at 0 and 1 to match these titles; any other position
     * gets an empty title.
     */
    override fun f(position: Int): CharSequence {
        return when (position) {
            0 -> mContext.getString(R.string.learning_path_detail_tab_title)
            1 -> mContext.getString(R.string.learning_path_about_tab_title)
            else -> ""
        }
    }

    /**
     * Positions must be keys the subclass put; SparseArray.get returns null for any other.
     */
    override fun t(position: Int): Fragment {
        return fragments.get(position)
    }

}
