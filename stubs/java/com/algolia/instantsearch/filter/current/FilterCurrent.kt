// Stand-in for InstantSearch v3 current filters (com.algolia.instantsearch.filter.current): a map
// of the active filters kept in step with a FilterState, and a view that shows them and can
// remove one.
package com.algolia.instantsearch.filter.current

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.map.MapViewModel
import com.algolia.instantsearch.filter.state.FilterGroupID
import com.algolia.instantsearch.filter.state.FilterState
import com.algolia.instantsearch.filter.state.Filters
import com.algolia.search.model.filter.Filter

interface FilterCurrentView {
    var onFilterSelected: ((Pair<FilterGroupID, Filter>) -> Unit)?
    fun setFilters(filters: List<Pair<Pair<FilterGroupID, Filter>, String>>)
}

fun MapViewModel<Pair<FilterGroupID, Filter>, Filter>.connectFilterState(filterState: FilterState): Connection =
    object : ConnectionImpl() {
        private val onFilters: (Filters) -> Unit = { filters ->
            map.value = filters.getGroups().flatMap { (groupID, group) -> group.map { (groupID to it) to it } }.toMap()
        }
        private val onEvent: (Map<Pair<FilterGroupID, Filter>, Filter>) -> Unit = { remaining ->
            filterState.notify { replaceAll(remaining.keys.groupBy({ it.first }, { it.second }).mapValues { it.value.toSet() }) }
        }

        override fun connect() {
            super.connect()
            filterState.filters.subscribePast(onFilters)
            event.subscribe(onEvent)
        }

        override fun disconnect() {
            super.disconnect()
            filterState.filters.unsubscribe(onFilters)
            event.unsubscribe(onEvent)
        }
    }

fun MapViewModel<Pair<FilterGroupID, Filter>, Filter>.connectView(view: FilterCurrentView): Connection =
    object : ConnectionImpl() {
        // Labels each entry by its facet value alone, with no presenter to choose, where the
        // library's connectView takes a presenter that formats the filters.
        private val onMap: (Map<Pair<FilterGroupID, Filter>, Filter>) -> Unit = { filters ->
            view.setFilters(filters.map { (key, filter) -> key to (filter as Filter.Facet).value })
        }

        override fun connect() {
            super.connect()
            view.onFilterSelected = { remove(it) }
            map.subscribePast(onMap)
        }

        override fun disconnect() {
            super.disconnect()
            view.onFilterSelected = null
            map.unsubscribe(onMap)
        }
    }
