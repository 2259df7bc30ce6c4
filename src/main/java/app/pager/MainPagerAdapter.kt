/*
 * Supplies the main screen's tabs: library and search navigation hosts and settings for every
 * user, plus a dashboard host and a downloads page for users who are not anonymous. Titles are
 * chosen per position.
 */
package app.pager

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.fragments.SettingsFragment
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper

import app.downloads.ui2.DownloadsFragment

import java.util.ArrayList

/**
 * The 1 passed to the base constructor is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
 * selected page is resumed.
 */
class MainPagerAdapter(
    private val context: Context,
    isAnonymous: Boolean,
    fm: FragmentManager
) :
    FragmentPagerAdapter(
        fm,
        1
    ) {

    private val fragments = ArrayList<Fragment>()

    init {
        fragments.add(androidx.navigation.fragment.NavHostFragment.create(R.navigation.library_graph))
        fragments.add(androidx.navigation.fragment.NavHostFragment.create(R.navigation.search_graph))
        if (!isAnonymous) {
            // Dashboard at index 0 shifts library and search to 1 and 2, so downloads at 3 lands
            // after search and settings ends at 4. Anonymous users get library, search and
            // settings.
            fragments.add(0, androidx.navigation.fragment.NavHostFragment.create(R.navigation.dashboard_graph))
            fragments.add(3, DownloadsFragment())
        }
        fragments.add(SettingsFragment())
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * The title branch reads PreferencesHelper.isUserAnonymous() rather than the constructor flag,
     * so titles match the pages only while the two agree.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> if (PreferencesHelper.isUserAnonymous()) context.getString(R.string.activity_menu_tab5) else context.getString(
                R.string.title_activity_dashboard
            )
            1 -> if (PreferencesHelper.isUserAnonymous()) context.getString(R.string.title_activity_search) else context.getString(
                R.string.activity_menu_tab5
            )
            2 -> if (PreferencesHelper.isUserAnonymous()) context.getString(R.string.action_settings) else context.getString(
                R.string.title_activity_search
            )
            3 -> context.getString(R.string.activity_menu_download)
            4 -> context.getString(R.string.action_settings)
            else -> null
        }
    }

    /**
     * Clears the "states" entry and returns an empty Bundle in place of null.
     */
    override fun saveState(): Parcelable? {
        val bundle: Bundle? = super.saveState() as Bundle?
        if (bundle != null) {
            bundle.putParcelableArray("states", null)
        }
        return bundle ?: Bundle()
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
