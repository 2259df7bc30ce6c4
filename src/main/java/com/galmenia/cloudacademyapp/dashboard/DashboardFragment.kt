/*
 * Shows a dashboard screen with a tab pager fed by a view model and a header of the stored user's
 * details. onViewCreated shows the progress bar, asks DashboardViewModel to load tabs filtered by
 * AppConfig, and observes its tabs LiveData. Each emission rebuilds the pager adapter only when
 * the tab keys differ, binds the stored user, and reveals the content, or shows a generic error
 * when the list is null. Selecting a page records a tab name on PageRoute.DASHBOARD and logs the
 * screen, and header views are cached after first lookup until the view is destroyed.
 */
package com.galmenia.cloudacademyapp.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.galmenia.cloudacademyapp.dashboard.AppConfig
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.MenuActivity
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.views.CustomViewPager
import com.google.android.material.tabs.TabLayout
import com.galmenia.cloudacademyapp.dashboard.DashboardViewModel
import com.galmenia.cloudacademyapp.dashboard.UserStorage
import app.util.ImageLoader
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import app.util.IdUtils
import app.fragments.BaseFragment
import com.galmenia.cloudacademyapp.dashboard.DashboardPagerAdapter
import app.deeplink.Navigator
import app.deeplink.PageRoute

class DashboardFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    val title: String = "Dashboard"
    private var viewModel: DashboardViewModel? = null
    private var pagerAdapter: DashboardPagerAdapter? = null

    private var tabLayout: TabLayout? = null
    private var viewPager: CustomViewPager? = null
    private var progressBar: ProgressBar? = null
    private var contentLayout: LinearLayout? = null
    private var messageView: TextView? = null
    private var userLayout: RelativeLayout? = null
    private var positionView: TextView? = null
    private var cloudRankView: TextView? = null
    private var rankNameView: TextView? = null
    private var toolbar: Toolbar? = null

    companion object {
        private const val TODAY_TAB = "today"
        private const val TRAINING_PLAN_TAB = "training plan"
        private const val DOWNLOAD_TAB = "download"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance, including viewModel and the view cache, survives configuration changes, so
        // onCreateView reassigns every view field for each new hierarchy.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dashboard, container, false)
        this.tabLayout = view.findViewById(R.id.dashboard_tab_layout)
        this.viewPager = view.findViewById(R.id.dashboard_pager)
        this.contentLayout = view.findViewById(R.id.dashboard_layout)
        this.progressBar = view.findViewById(R.id.dashboard_progress)
        this.userLayout = view.findViewById(R.id.dashboard_layout_user)
        this.messageView = view.findViewById(R.id.dashboard_message)
        this.positionView = view.findViewById(R.id.dashboard_user_position)
        this.rankNameView = view.findViewById(R.id.dashboard_user_rank_name)
        this.cloudRankView = view.findViewById(R.id.dashboard_user_cloudrank)
        this.toolbar = view.findViewById(R.id.dashboard_toolbar)
        toolbar!!.setTitleTextColor(ContextCompat.getColor(this.requireContext(), R.color.newHeaderColor))
        // Each new view starts with a fresh adapter, and hasTabsChanged compares the first emitted
        // tabs against this one rather than one from a previous view.
        pagerAdapter = DashboardPagerAdapter(childFragmentManager)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.tabLayout!!.setupWithViewPager(viewPager)
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        // The spinner appears only while the pager has no child pages; with a null viewPager the
        // check is false and nothing changes.
        showLoading()
        viewModel?.loadTabs(AppConfig.tabFilter())
        observeTabs()
    }

    private fun observeTabs() {
        // Binding to viewLifecycleOwner removes the observer when the view is destroyed, so the
        // retained fragment does not stack observers across recreations.
        viewModel?.tabs?.observe(viewLifecycleOwner, { tabs ->
            if (tabs != null) {
                if (hasTabsChanged(tabs)) {
                    pagerAdapter = DashboardPagerAdapter(childFragmentManager).apply {
                        setTabs(tabs)
                    }
                    // Removing before adding keeps this fragment registered once as a page
                    // listener however often the tabs change.
                    viewPager?.removeOnPageChangeListener(this)
                    viewPager?.addOnPageChangeListener(this)
                    viewPager?.adapter = pagerAdapter
                }
            } else showError(null)

            // The header is bound on every emission, including the error case, whenever a stored
            // user exists.
            UserStorage.getUser(requireContext())?.let {
                bindUserData(it)
            }
            // Content is revealed only for a non-null list, so after a null emission the error
            // message stays visible.
            if (tabs != null) showContent()
        })
    }

    private fun trackScreen() {
        Navigator.logScreen(activity, PageRoute.DASHBOARD.screenName(), PageRoute.DASHBOARD.screenCategory())
    }

    private fun trackTab(position: Int) {
        // Position 0 and any position above 3 map to an empty string, which still replaces the tab
        // value left by an earlier selection.
        val tab: String = when (position) {
            1 -> DOWNLOAD_TAB
            2 -> TODAY_TAB
            3 -> TRAINING_PLAN_TAB
            else -> ""
        }
        PageRoute.DASHBOARD.tab = tab
    }

    // Compares tabs by the part of their name before the first "-"
    fun hasTabsChanged(filteredTabs: List<String>): Boolean {
        // For example, ["today-v2", "download"] against adapter tabs ["today", "download"] both
        // map to ["today", "download"], so no rebuild happens; a null adapter or null getTabs
        // result makes the right side null and the result true.
        val tabKeyMapper = { tabName: String ->
            val tabNameSplit = tabName.split("-")
            tabNameSplit.first()
        }
        return filteredTabs.map(tabKeyMapper) != pagerAdapter?.getTabs()?.map(tabKeyMapper)
    }

    fun showError(message: String?) {
        contentLayout!!.visibility = View.GONE
        messageView!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE
        messageView!!.text = message ?: getString(R.string.generic_error)
    }

    fun showLoading() {
        // A null viewPager gives null == 0, which is false, so the loading state is skipped.
        if (viewPager?.childCount == 0) {
            contentLayout!!.visibility = View.GONE
            messageView!!.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
        }
    }

    fun showContent() {
        contentLayout!!.visibility = View.VISIBLE
        messageView!!.visibility = View.GONE
        progressBar!!.visibility = View.GONE
    }

    fun bindUserData(userData: NewUserResponse) {
        // Null first or last names skip capitalize through the safe call and are passed to the
        // formatter as null.
        val name = IdUtils.format("%s %s",
                userData.firstName?.capitalize(),
                userData.lastName?.capitalize())
        val leaderboard = userData.skillOverall

        (getCachedView(R.id.dashboard_user_name) as TextView).text = name

        (getCachedView(R.id.dashboard_user_company_name) as TextView).text = userData.defaultCompany?.account?.name

        ImageLoader.picasso(getContext())
                .load(userData.avatar)
                .transform(RoundedCornersTransformation(50, 5))
                .into(getCachedView(R.id.dashboard_user_avatar) as ImageView)

        (getCachedView(R.id.dashboard_user_avatar) as ImageView).setOnClickListener { view ->
            onAvatarClicked(view)
        }

        viewPager!!.setSwipeable(false)

        // A missing skillOverall or score shows 0, a missing leaderboard shows #0, and a missing
        // level shows "Beginner"; String.format on the next line uses the default locale.
        cloudRankView!!.text = IdUtils.format("%d", leaderboard?.score ?: 0)
        positionView!!.text = String.format("#%d", leaderboard?.leaderboard ?: 0)
        rankNameView!!.text = leaderboard?.level ?: "Beginner"

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        trackTab(position)
        trackScreen()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * The cast fails with ClassCastException if the host activity is not a MenuActivity; otherwise
     * its pager moves to page 4.
     */
    private fun onAvatarClicked(view: View) {
        (requireActivity() as MenuActivity).viewPager.setCurrentItem(4)
    }


    private var viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()
    /**
     * Only found views are stored, so a miss, including one made before the view exists, is looked
     * up again on the next call.
     */
    fun getCachedView(i: Int): View? {
        var attempt = viewCache[i]
        if (attempt == null) {
            attempt = this.view?.findViewById<View>(i)
            attempt?.let {
                viewCache.put(i, it)
            }
        }
        return attempt
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache drops references to the destroyed hierarchy; since the instance is
        // retained, stale views would otherwise be returned for the next view.
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

}
