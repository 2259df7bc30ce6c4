/*
 * Top-level filter screen of the search navigation graph. Platform facets are shown inline as
 * checkboxes, and the other facet groups are listed as entries that each open a section screen. It
 * shares one SearchViewModel, scoped to search_graph, with those screens, so every selection lives
 * in one place. Clear All resets the filters, while Apply and back only navigate up. Destroying
 * the fragment invalidates the current result source and resets the loading and search state.
 */
package com.galmenia.cloudacademyapp.search.filters

import app.analytics.AnalyticsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.algolia.instantsearch.android.filter.facet.FacetListAdapter
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import app.facet.CheckboxFacetViewHolder
import app.facet.FacetListOrderer
import app.fragments.ToolbarFragment
import app.search.SearchViewModel
import app.search.SearchViewModelFactory

class FilterFragment : ToolbarFragment() {

    companion object {
        /**
         * Argument key under which the section screen receives the chosen group label.
         */
        val sectionKey: String = "FILTER_SECTION"
    }

    lateinit var clearAllBtn: Button
    lateinit var applyBtn: Button

    private var adapter: FacetListAdapter? = null

    lateinit var platformsList: RecyclerView
    lateinit var filterSections: ListView

    // Shared with the other filter screens through the search navigation graph
    private val viewModel : SearchViewModel by navGraphViewModels(R.id.search_graph) {
        // Runs only when the graph-scoped view model is first created, and needs
        // PreferencesHelper.searchConfiguration to be non-null or the !! throws.
        SearchViewModelFactory(
            searchConfig = PreferencesHelper.searchConfiguration!!
        )
    }

    private fun onSectionSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val bundle = Bundle().apply {
            // The position indexes the label array built in onCreateView, so position 2 gives the
            // DIFFICULTY label.
            putString(sectionKey, filterSections.adapter.getItem(position) as String)
        }

        findNavController().navigate(R.id.action_filterFragment_to_filterSectionFragment, bundle)
    }

    private fun onClearAllClicked(v: View?) {
        viewModel.clearFilters()
    }

    private fun onApplyClicked(v: View?) {
        // Nothing is committed here, because selections are already held in the shared view model.
        findNavController().navigateUp()
    }

    fun initFacets() {
        // Must run before onViewCreated assigns platformsList.adapter, since the adapter stays
        // null until this point.
        val connector =
            viewModel.facetListConnectorFor(SearchViewModel.FacetGroup.PLATFORM.attribute)

        adapter = FacetListAdapter(CheckboxFacetViewHolder.CheckboxViewHolderFactory(connector, null))

        // Binds the platform connector to the adapter with the getPlatforms ordering, then
        // searchAsync requests facet values to fill the list.
        viewModel.bindFacetList(connector, adapter!!, FacetListOrderer(SearchViewModel.getPlatforms(), false))

        viewModel.facetsSearcher.searchAsync()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.filter_fragment, container, false)

        val toolbar = v.findViewById<Toolbar>(R.id.filterToolbar)
        setupBackButton(toolbar)

        clearAllBtn = v.findViewById(R.id.clearAllBtn)
        applyBtn = v.findViewById(R.id.applyBtn)

        platformsList = v.findViewById(R.id.platformsList)
        platformsList.layoutManager = LinearLayoutManager(context)
        platformsList.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))

        filterSections = v.findViewById(R.id.filterCategories)

        // This array order defines the positions read in onSectionSelected. PLATFORM is absent
        // because it is shown inline.
        filterSections.adapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.filter_layout,
            R.id.entryTitle,
            arrayOf(
                SearchViewModel.FacetGroup.SORTING.label,
                SearchViewModel.FacetGroup.CONTENTS.label,
                SearchViewModel.FacetGroup.DIFFICULTY.label,
                SearchViewModel.FacetGroup.DOMAIN.label
            )
        )

        filterSections.setOnItemClickListener { parent, view, position, id ->
            onSectionSelected(parent, view, position, id)
        }

        clearAllBtn.setOnClickListener { view -> onClearAllClicked(view) }
        applyBtn.setOnClickListener { view -> onApplyClicked(view) }

        return v
    }

    override fun onDestroy() {
        // Invalidate the current results so they are reloaded with the new filters
        viewModel.searchResults.value?.getDataSource()?.invalidate()

        // The observer was registered with the activity as owner, so it outlives this fragment and
        // must be removed explicitly. A fresh LiveData(false) keeps later observers from receiving
        // a leftover value.
        viewModel.loading.removeObservers(requireActivity())
        viewModel.loading = MutableLiveData(false)
        viewModel.clearSearch()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.trackScreen(requireActivity(), "search_filter")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initFacets()
        platformsList.adapter = adapter

        // A true loading value is treated as a request to close. It is reset to false before going
        // back so it is handled once.
        viewModel.loading.observe(requireActivity()) { shouldClose ->
            if (shouldClose) {
                viewModel.loading.setValue(false)
                requireActivity().onBackPressed()
            }
        }

        // The back key navigates up in the graph instead of finishing the host activity. Tying the
        // callback to viewLifecycleOwner removes it together with the view.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@FilterFragment.findNavController().navigateUp()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        super.onViewCreated(view, savedInstanceState)
    }
}
