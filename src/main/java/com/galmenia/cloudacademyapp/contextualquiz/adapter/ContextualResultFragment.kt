/*
 * Shows a contextual quiz result as a two-tab pager. Once the view exists, a pager adapter is
 * attached using the child fragment manager and this fragment's lifecycle. A TabLayoutMediator
 * then links the tabs to the pages and labels each tab by its position.
 */
package com.galmenia.cloudacademyapp.contextualquiz.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmenia.cloudacademyapp.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.fragments.BaseFragment
import com.galmenia.cloudacademyapp.contextualquiz.adapter.ContextualResultPagerAdapter
import androidx.viewpager2.widget.ViewPager2

class ContextualResultFragment: BaseFragment() {
    /**
     * Looked up through requireView on each access, so reading it before the view is created or
     * after it is destroyed throws.
     */
    private val cq_results_view_pager get() = requireView().findViewById<ViewPager2>(R.id.cq_results_view_pager)
    private val tab_layout get() = requireView().findViewById<TabLayout>(R.id.tab_layout)
    private fun setTabText(tab: TabLayout.Tab, position:Int) {
        when (position) {
            // Position 0 gets the overview label, and every other position gets the questions
            // label.
            0 -> tab.text = getString(R.string.overview)
            else -> tab.text = getString(R.string.questions)
        }
    }

    fun setupViewPager() {
        cq_results_view_pager.adapter = ContextualResultPagerAdapter(childFragmentManager, lifecycle)
        // The adapter must be set before attach(), because the mediator builds its tabs from the
        // pager's adapter.
        TabLayoutMediator(tab_layout, cq_results_view_pager) { tab, pos -> setTabText(tab, pos)  }.attach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.contextual_result_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViewPager()
    }
}
