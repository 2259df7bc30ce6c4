// Stand-in for InstantSearch v3 searcher/filter-state link (com.algolia.instantsearch.searcher):
// the searcher takes the FilterState's filters, and searches again when they change.
package com.algolia.instantsearch.searcher

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.filter.state.FilterState
import com.algolia.instantsearch.filter.state.Filters
import com.algolia.instantsearch.searcher.hits.HitsSearcher

fun HitsSearcher.connectFilterState(filterState: FilterState): Connection = object : ConnectionImpl() {
    private val onFilters: (Filters) -> Unit = { filters ->
        filterGroups = filters.getGroups()
        searchAsync()
    }

    override fun connect() {
        super.connect()
        filterGroups = filterState.filters.value.getGroups()
        filterState.filters.subscribe(onFilters)
    }

    override fun disconnect() {
        super.disconnect()
        filterState.filters.unsubscribe(onFilters)
    }
}
