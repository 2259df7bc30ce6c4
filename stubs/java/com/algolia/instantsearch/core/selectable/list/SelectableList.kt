// Stand-in for InstantSearch v3 selectable lists (com.algolia.instantsearch.core.selectable.list):
// a view showing items with their selected flag, and whether one or several can be selected.
package com.algolia.instantsearch.core.selectable.list

interface SelectableListView<T> {
    var onSelection: ((T) -> Unit)?
    fun setItems(items: List<Pair<T, Boolean>>)
}

enum class SelectionMode {
    Single, Multiple
}
