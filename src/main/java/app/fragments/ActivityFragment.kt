/*
 * Exposes the host activity as EntityPagerActivity, or null when hosted elsewhere.
 */
package app.fragments

import com.galmenia.cloudacademyapp.activities.EntityPagerActivity

abstract class ActivityFragment : ToolbarFragment() {

    val appActivity: EntityPagerActivity?
        get() = activity as? EntityPagerActivity


}
