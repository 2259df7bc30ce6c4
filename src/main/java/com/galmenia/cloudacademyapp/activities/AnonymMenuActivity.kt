package com.galmenia.cloudacademyapp.activities

import android.os.Bundle
import app.pager.MainPagerAdapter
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.MainSection
import com.galmenia.cloudacademyapp.activities.base.MenuActivity
import com.galmenia.cloudacademyapp.views.CustomViewPager

/**
 * The main menu for guests: library, search and settings, with no dashboard or downloads.
 */
class AnonymMenuActivity : MenuActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pagerAdapter = MainPagerAdapter(this, true, supportFragmentManager)
        bottomNavigation.inflateMenu(R.menu.menu_main_section_anonymous)
        viewPager = findViewById<CustomViewPager>(R.id.container)
        viewPager.adapter = pagerAdapter
        title = pagerAdapter.getPageTitle(0)

        // All three pages stay alive, so switching tabs does not rebuild them.
        viewPager.offscreenPageLimit = 2
        viewPager.currentItem = 0
        viewPager.addOnPageChangeListener(this)
        viewPager.setSwipeable(false)

        bottomNavigation.selectedItemId = R.id.main_library
        currentSection = MainSection.LIBRARY.sectionType
        currentDashboardSection = null

        handleNetworkConnectivity()
    }
}
