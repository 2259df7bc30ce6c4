package com.galmenia.cloudacademyapp.dashboard

/**
 * What the app offers on its dashboard.
 */
object AppConfig {

    /**
     * The dashboard tabs this app has a page for, by the part of the tab name before the first "-".
     * DashboardPagerAdapter builds the page for each of them.
     */
    fun tabFilter(): List<String> = listOf(
        DashboardPagerAdapter.TRAINING_PLAN,
        DashboardPagerAdapter.PROGRESS,
        DashboardPagerAdapter.DOWNLOAD
    )
}
