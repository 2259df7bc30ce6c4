/*
 * Shows one section of the search filters: it reads the section label from the arguments, maps it
 * to a facet group and fills a RecyclerView with either the two sort options or that group's facet
 * values. The SearchViewModel is scoped to the search_graph back-stack entry, so it outlives this
 * fragment. Facet rows are bound through the view model's connector, and a selection closes the
 * screen after a short delay. Choosing a sort entry instead selects an index, marks the search
 * dirty and redraws the list. onDestroy drops the adapters and callbacks and clears the search.
 */
package com.galmenia.cloudacademyapp.search.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.facet.CategoryFacetViewHolder
import app.facet.CheckboxFacetViewHolder
import app.facet.FacetListOrderer
import app.filter.FacetAdapter
import app.fragments.ToolbarFragment
import app.search.SearchViewModel
import app.search.SearchViewModelFactory
import com.algolia.instantsearch.android.filter.facet.FacetListAdapter
import com.algolia.search.model.Attribute
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FilterSectionFragment : ToolbarFragment() {

    // region Variables
    private val backStackEntry by lazy { findNavController().getBackStackEntry(R.id.search_graph) }

    lateinit var toolbar: Toolbar
    lateinit var facetsList: RecyclerView
    lateinit var sortByEntries: List<String>
    lateinit var facetCategory: String
    private var disposable: Disposable? = null
    private var facetAdapter: FacetListAdapter? = null
    private var currentAdapter: FacetListAdapter? = null
    private var facetListItems: FacetListOrderer? = null
    /**
     * Debounces selection changes: each call disposes any pending timer and starts a 120 ms one,
     * so several changes in quick succession lead to a single pop back once the last one settles.
     * The Boolean argument is not used.
     */
    private var onSelectionChanged: ((Boolean) -> (Unit))? = {
        disposable?.dispose()
        disposable = Observable.timer(120, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                requireActivity().runOnUiThread {
                    findNavController().popBackStack()
                }
            }
    }
    // endregion

    // region ViewModel
    private val viewModel: SearchViewModel by createViewModelLazy(
        SearchViewModel::class,
        { backStackEntry.viewModelStore },
        { SearchViewModelFactory(PreferencesHelper.searchConfiguration!!) }
    )
    // endregion

    var onPageSelected: ((Int) -> (Unit))? = null

    // region Private methods
    private fun showFacets(attribute: Attribute) {
        // CONTENTS and PLATFORM use category-style rows, and every other group uses checkbox rows.
        val isCategoryUI = attribute == SearchViewModel.FacetGroup.CONTENTS.attribute || attribute == SearchViewModel.FacetGroup.PLATFORM.attribute
        val connector = viewModel.facetListConnectorFor(attribute)
        val items = when(attribute.raw) {
            // Keeps only product names that map to a StripeType other than UNKNOWN. A null
            // productList falls through to the empty list via the elvis operator below.
            SearchViewModel.FacetGroup.CONTENTS.attribute.raw -> viewModel.searchConfig.productList?.filter { StripeType.createStripeTypeFromString(it) != null && StripeType.createStripeTypeFromString(it) != StripeType.UNKNOWN }
            SearchViewModel.FacetGroup.PLATFORM.attribute.raw -> SearchViewModel.getPlatforms()
            SearchViewModel.FacetGroup.DIFFICULTY.attribute.raw -> SearchViewModel.getDifficulties()
            else -> listOf()
        } ?: listOf()

        currentAdapter = if (isCategoryUI) {
            FacetListAdapter(CategoryFacetViewHolder.CategoryViewHolderFactory(connector, onSelectionChanged!!))
        } else {
            FacetListAdapter(CheckboxFacetViewHolder.CheckboxViewHolderFactory(connector, onSelectionChanged!!))
        }

        // The flag passed to the orderer is true only for CONTENTS and DIFFICULTY.
        facetListItems = FacetListOrderer(items, attribute in listOf(SearchViewModel.FacetGroup.CONTENTS.attribute, SearchViewModel.FacetGroup.DIFFICULTY.attribute))
        // The adapter is bound before the search starts, so the results of searchAsync reach it.
        viewModel.bindFacetList(connector, currentAdapter!!, facetListItems!!)
        viewModel.facetsSearcher.searchAsync()
    }
    // endregion

    // region Overriden methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.filter_sections, container, false)
        toolbar = view.findViewById(R.id.sectionsToolbar)
        setupBackButton(toolbar)
        facetsList = view.findViewById(R.id.facetsList)
        sortByEntries = listOf(
            getString(R.string.most_relevant),
            getString(R.string.most_recent)
        )

        // The section key must be present; the !! throws if it is missing. The same label sets the
        // toolbar title and is resolved to a facet group in onViewCreated.
        facetCategory = requireArguments().getString(FilterFragment.sectionKey)!!

        // -> Setup UI
        toolbar.title = facetCategory
        facetsList.layoutManager = LinearLayoutManager(context)
        facetsList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // <-

        return view
    }

    /**
     * Releases the lambdas and adapters that capture this fragment, then clears the view model's
     * search.
     */
    override fun onDestroy() {
        disposable?.dispose()
        facetsList.adapter = null
        onPageSelected = null
        facetAdapter = null
        facetListItems = null
        currentAdapter = null
        onSelectionChanged = null
        viewModel.clearSearch()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Selecting a sort entry rebuilds the FacetAdapter with the new selectedIndex so the list
        // shows the current choice, passing this same lambda so later taps also work. It then
        // posts loading as true.
        onPageSelected = {
            viewModel.selectIndex(it)
            viewModel.dirty = true
            facetsList.adapter = FacetAdapter(sortByEntries, onPageSelected, viewModel.selectedIndex)
            viewModel.loading.postValue(true)
        }

        // Tied to viewLifecycleOwner, so the callback is removed along with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        })

        val attribute = SearchViewModel.fromLabel(facetCategory)
        // Runs for every group, SORTING included, so the connector is bound even when its adapter
        // is not shown.
        showFacets(attribute.attribute)

        // SORTING shows the two entries, "most relevant" and "most recent", through FacetAdapter,
        // while any other group shows the facet adapter built in showFacets.
        if (attribute == SearchViewModel.FacetGroup.SORTING)
            facetsList.adapter = FacetAdapter(sortByEntries, onPageSelected, viewModel.selectedIndex)
        else
            facetsList.adapter = currentAdapter

        super.onViewCreated(view, savedInstanceState)
    }
    // endregion
}
