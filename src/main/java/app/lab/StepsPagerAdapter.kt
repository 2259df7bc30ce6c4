/*
 * Two-page pager: lab steps at position 0 and an EntityFragment at position 1, then notifies the
 * pager that its data changed.
 */
package app.lab

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.entity.EntityFragment
import app.pager.BasePagerAdapter

class StepsPagerAdapter(fm: FragmentManager, context: Context) : BasePagerAdapter(fm, context) {

    init {
        fragments[0] = LabStepsFragment()
        fragments[1] = EntityFragment()
        notifyDataSetChanged()
    }

}
