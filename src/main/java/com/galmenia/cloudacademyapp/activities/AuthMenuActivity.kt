/*
 * Hosts the signed-in main screen: a bottom navigation bar drives a non-swipeable pager of
 * sections, and one bottom item carries a download status badge. onCreate builds the pager and
 * menu, then draws a neutral badge with Status.NONE. updateDownloadIcon can be called again later
 * to swap the badge for the current download state. onResume may send the user to a separate
 * notification-permission screen on Android 13 and later, at most once per activity instance.
 */
package com.galmenia.cloudacademyapp.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.pager.MainPagerAdapter
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.MenuActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.views.CustomViewPager
import com.galmenia.cloudacademyapp.views.RingProgressBar
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.tonyodev.fetch2.Status
import com.galmenia.cloudacademyapp.activities.base.MainSection

class AuthMenuActivity : MenuActivity(), DefaultHardwareBackBtnHandler {

    /**
     * Only this instance reads it, so a recreated activity starts at false again, and the check in
     * onResume can run once more.
     */
    private var permissionRequested = false

    companion object {}

    /**
     * React Native's back handler calls this when the JavaScript side does not consume back, so
     * the press falls through to the normal activity behaviour.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * Reaches the fourth menu entry (index 3) through the first child of bottomNavigation, so the
     * menu must already be inflated. Each call swaps in one badge view chosen by status.
     */
    fun updateDownloadIcon(downloadStatus: Status, progress: Int? = null) {
        val childDownload = bottomNavigation.getChildAt(0) as BottomNavigationMenuView
        val bottomView = childDownload.getChildAt(3) as BottomNavigationItemView
        val downloadViewTag = "download_view"

        // The tag marks the badge, so a repeated call replaces it instead of stacking views on the
        // item.
        bottomView.findViewWithTag<View>(downloadViewTag)?.let { bottomView.removeView(it) } // remove older view

        var rootView: View? = null

        when (downloadStatus) {
            Status.QUEUED -> {
                rootView = LayoutInflater.from(this@AuthMenuActivity).inflate(R.layout.custom_download_icon, null)
                rootView.tag = downloadViewTag
                val wifiIssueIcon: ImageView = rootView.findViewById(R.id.badge_progress_bar)
                wifiIssueIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wi_fi_issue))

            }

            Status.PAUSED -> {
                rootView = LayoutInflater.from(this@AuthMenuActivity).inflate(R.layout.custom_download_icon, null)
                rootView.tag = downloadViewTag
                val wifiIssueIcon: ImageView = rootView.findViewById(R.id.badge_progress_bar)
                wifiIssueIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_badge_pause))
            }

            Status.FAILED -> {
                rootView = LayoutInflater.from(this@AuthMenuActivity).inflate(R.layout.custom_download_icon, null)
                rootView.tag = downloadViewTag
                val wifiIssueIcon: ImageView = rootView.findViewById(R.id.badge_progress_bar)
                wifiIssueIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_error_issue))
            }

            // Only this state uses the ring layout, and progress must be non-null here: calling
            // with DOWNLOADING and no progress throws a NullPointerException.
            Status.DOWNLOADING -> {
                rootView = LayoutInflater.from(this@AuthMenuActivity)
                    .inflate(R.layout.custom_download_progress, null) as RelativeLayout
                val progressBar: RingProgressBar = rootView.findViewById(R.id.badge_progress_bar)
                progressBar.setProgress(progress!!)
                rootView.tag = downloadViewTag
            }

            else -> {
                // NONE and any other status get the plain icon layout with no overlay drawable
                // set.
                rootView = LayoutInflater.from(this@AuthMenuActivity).inflate(R.layout.custom_download_icon, null)
                rootView.tag = downloadViewTag
            }
        }

        bottomView.addView(rootView)
    }

    /**
     * Instead of asking the system directly, this opens NotificationPermissionActivity whenever
     * POST_NOTIFICATIONS is not yet granted.
     */
    fun requestNotificationPermission() {
        val isNotifEnable = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
        if (isNotifEnable != PackageManager.PERMISSION_GRANTED)
            startActivity(Intent(this, NotificationPermissionActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        pagerAdapter = MainPagerAdapter(this, false, supportFragmentManager)
        // The menu is inflated before updateDownloadIcon runs, because that call looks up the item
        // views by index. A null tint list keeps each icon's own colours.
        bottomNavigation.inflateMenu(R.menu.menu_main_section)
        bottomNavigation.itemIconTintList = null
        updateDownloadIcon(Status.NONE)
        viewPager = findViewById<CustomViewPager>(R.id.container)
        viewPager.adapter = pagerAdapter
        title = pagerAdapter.getPageTitle(0)

        // Keeps up to four pages on each side of the current one alive, so switching sections does
        // not rebuild their fragments.
        viewPager.offscreenPageLimit = 4
        viewPager.currentItem = 0
        viewPager.addOnPageChangeListener(this)
        // Swiping is off, so only the bottom bar changes sections.
        viewPager.setSwipeable(false)

        bottomNavigation.selectedItemId = R.id.main_dashboard
        val currSection = MainSection.DASHBOARD
        currentSection = currSection.sectionType
        currentDashboardSection = currSection.dashboardType

        handleNetworkConnectivity()
    }

    override fun onResume() {
        super.onResume()

        // POST_NOTIFICATIONS is a runtime permission only from API 33. The prompt fires on the
        // first open (openCount 1) or while newVersionTrigger is still false. Setting the trigger
        // afterwards stops later launches unless openCount is again 1.
        if (Build.VERSION.SDK_INT >= 33) {
            if ((PreferencesHelper.openCount == 1 || !PreferencesHelper.newVersionTrigger) && !permissionRequested) {
                requestNotificationPermission()
                PreferencesHelper.newVersionTrigger = true
                permissionRequested = true
            }
        }
    }
}
