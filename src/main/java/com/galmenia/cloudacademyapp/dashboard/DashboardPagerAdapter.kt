/*
 * Supplies the dashboard's pages. setTabs replaces the tab list and tells the pager to refresh.
 * getItem maps each tab's key to a new fragment. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
 * the visible page reaches the resumed state.
 */
package com.galmenia.cloudacademyapp.dashboard

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.downloads.ui2.DownloadsFragment
import com.galmenia.cloudacademyapp.dashboard.assignment.DetailAssignmentFragment
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment
import com.galmenia.cloudacademyapp.profile.ProfileFragment

/**
 * One page per dashboard tab. A tab is named "key" or "key-suffix"; the key picks the page.
 */
class DashboardPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Empty until setTabs is called, so the pager shows no pages at first.
     */
    private var tabs: List<String> = emptyList()

    fun getTabs(): List<String> = tabs

    fun setTabs(tabs: List<String>) {
        this.tabs = tabs
        // Without this notification, the pager keeps the old count and pages.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = tabs.size

    /**
     * The tab's name with its dashes as spaces, e.g. "training-plan" reads "Training plan".
     */
    override fun getPageTitle(position: Int): CharSequence =
        tabs[position].replace("-", " ").replaceFirstChar { it.titlecase() }

    /**
     * The key is the text before the first "-", so "training-plan" gives "training". Any other
     * key, including an unknown one, gets DownloadsFragment.
     */
    override fun getItem(position: Int): Fragment = when (tabs[position].split("-").first()) {
        TRAINING_PLAN -> DetailAssignmentFragment().apply {
            // The training page lists only active assignments.
            arguments = bundleOf("assignment_type" to Assignment.Status.ACTIVE)
        }
        PROGRESS -> ProfileFragment()
        else -> DownloadsFragment()
    }

    /**
     * These keys match tab name prefixes. AppConfig.tabFilter passes them to
     * DashboardViewModel.loadTabs.
     */
    companion object {
        const val TRAINING_PLAN = "training"
        const val PROGRESS = "progress"
        const val DOWNLOAD = "download"
    }
}
