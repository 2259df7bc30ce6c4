package app.pager

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager

import com.galmenia.cloudacademyapp.R

abstract class BasePagerAdapter(fm: FragmentManager, private val mContext: Context) : FragmentPagerAdapter(fm) {

    val fragments = SparseArray<Fragment>()

    override fun getCount(): Int {
        return fragments.size()
    }

    /**
     * Subclasses must put their fragments at 0 and 1 to match these titles; any other position
     * gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> mContext.getString(R.string.learning_path_detail_tab_title)
            1 -> mContext.getString(R.string.learning_path_about_tab_title)
            else -> ""
        }
    }

    /**
     * Positions must be keys the subclass put; SparseArray.get returns null for any other.
     */
    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    /**
     * A recreated screen shows the fragments that its fragment manager restored, not the ones put
     * here; each shown fragment takes its position's place, so calls through fragments reach it.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments.put(position, it as Fragment) }

}
