// Stand-in for InstantSearch v3 filter state (com.algolia.instantsearch.filter.state): filters kept
// in named groups (And or Or), published to subscribers by notifyChange.
package com.algolia.instantsearch.filter.state

import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.search.model.Attribute
import com.algolia.search.model.filter.Filter

enum class FilterOperator {
    And, Or
}

data class FilterGroupID(val name: String = "", val operator: FilterOperator = FilterOperator.And) {
    constructor(attribute: Attribute, operator: FilterOperator = FilterOperator.And) : this(attribute.raw, operator)
}

class Filters internal constructor(private val groups: Map<FilterGroupID, Set<Filter>>) {
    fun getGroups(): Map<FilterGroupID, Set<Filter>> = groups
    fun getFilters(): Set<Filter> = groups.values.flatten().toSet()
    fun getFilters(groupID: FilterGroupID): Set<Filter> = groups[groupID].orEmpty()
}

class FilterState {
    private val groups = LinkedHashMap<FilterGroupID, Set<Filter>>()
    val filters = SubscriptionValue(Filters(emptyMap()))

    /** Drops every group but the given ones; subscribers hear of it at the next notifyChange. */
    fun clearExcept(groupIDs: List<FilterGroupID>) {
        groups.keys.retainAll(groupIDs.toSet())
    }

    fun notifyChange() {
        filters.value = Filters(groups.filterValues { it.isNotEmpty() })
    }

    internal fun notify(block: FilterState.() -> Unit) {
        block()
        notifyChange()
    }

    internal fun replace(groupID: FilterGroupID, filters: Set<Filter>) {
        groups[groupID] = filters
    }

    internal fun replaceAll(groups: Map<FilterGroupID, Set<Filter>>) {
        this.groups.clear()
        this.groups.putAll(groups)
    }
}

/** The groups in Algolia's filter syntax: Or groups in parentheses, all joined by AND. */
internal fun Map<FilterGroupID, Set<Filter>>.toSQL(): String? = filterValues { it.isNotEmpty() }
    .map { (groupID, filters) ->
        val parts = filters.map { it.toSQL() }
        if (groupID.operator == FilterOperator.Or && parts.size > 1) parts.joinToString(" OR ", "(", ")")
        else parts.joinToString(" AND ")
    }
    .takeIf { it.isNotEmpty() }
    ?.joinToString(" AND ")
