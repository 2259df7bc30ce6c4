// Stand-in for InstantSearch v3 facet lists (com.algolia.instantsearch.filter.facet): the values
// of one facet from a searcher's responses, selected through a FilterState group (Or by default),
// and shown by a SelectableListView through a presenter.
package com.algolia.instantsearch.filter.facet

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.selectable.list.SelectableListView
import com.algolia.instantsearch.core.selectable.list.SelectionMode
import com.algolia.instantsearch.core.subscription.SubscriptionEvent
import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.instantsearch.filter.state.FilterGroupID
import com.algolia.instantsearch.filter.state.FilterOperator
import com.algolia.instantsearch.filter.state.FilterState
import com.algolia.instantsearch.filter.state.Filters
import com.algolia.instantsearch.searcher.hits.HitsSearcher
import com.algolia.search.model.Attribute
import com.algolia.search.model.filter.Filter
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Facet

class FacetListViewModel(val selectionMode: SelectionMode) {
    val items = SubscriptionValue<List<Facet>>(emptyList())
    val selections = SubscriptionValue<Set<String>>(emptySet())
    val eventSelection = SubscriptionEvent<Set<String>>()

    /** Asks for the selection with this value toggled (Single: it alone, or none). */
    fun select(key: String) {
        val current = selections.value
        eventSelection.send(
            when (selectionMode) {
                SelectionMode.Single -> if (key in current) emptySet() else setOf(key)
                SelectionMode.Multiple -> if (key in current) current - key else current + key
            }
        )
    }
}

class FacetListConnector(
    val searcher: HitsSearcher,
    val filterState: FilterState,
    val attribute: Attribute,
    selectionMode: SelectionMode = SelectionMode.Multiple,
    val groupID: FilterGroupID = FilterGroupID(attribute, FilterOperator.Or)
) : ConnectionImpl() {
    val viewModel = FacetListViewModel(selectionMode)

    private val onResponse: (ResponseSearch?) -> Unit = { response ->
        if (response != null) {
            viewModel.items.value = response.disjunctiveFacets[attribute] ?: response.facets[attribute].orEmpty()
        }
    }
    private val onFilters: (Filters) -> Unit = { filters ->
        viewModel.selections.value = filters.getFilters(groupID).filterIsInstance<Filter.Facet>().map { it.value }.toSet()
    }
    private val onSelection: (Set<String>) -> Unit = { values ->
        filterState.notify { replace(groupID, values.map { Filter.Facet(attribute, it) }.toSet()) }
    }

    override fun connect() {
        super.connect()
        searcher.query.facets = searcher.query.facets.orEmpty() + attribute
        searcher.response.subscribePast(onResponse)
        filterState.filters.subscribePast(onFilters)
        viewModel.eventSelection.subscribe(onSelection)
    }

    override fun disconnect() {
        super.disconnect()
        searcher.response.unsubscribe(onResponse)
        filterState.filters.unsubscribe(onFilters)
        viewModel.eventSelection.unsubscribe(onSelection)
    }
}

/**
 * Here the presenter is a plain function that must be given, where the library's connectView takes
 * it as an optional argument.
 */
fun FacetListConnector.connectView(
    view: SelectableListView<Facet>,
    presenter: (List<Pair<Facet, Boolean>>) -> List<Pair<Facet, Boolean>>
): Connection = object : ConnectionImpl() {
    private fun show() {
        val selected = viewModel.selections.value
        view.setItems(presenter(viewModel.items.value.map { it to (it.value in selected) }))
    }

    private val onItems: (List<Facet>) -> Unit = { show() }
    private val onSelections: (Set<String>) -> Unit = { show() }

    override fun connect() {
        super.connect()
        view.onSelection = { viewModel.select(it.value) }
        viewModel.items.subscribe(onItems)
        viewModel.selections.subscribePast(onSelections)
    }

    override fun disconnect() {
        super.disconnect()
        view.onSelection = null
        viewModel.items.unsubscribe(onItems)
        viewModel.selections.unsubscribe(onSelections)
    }
}
