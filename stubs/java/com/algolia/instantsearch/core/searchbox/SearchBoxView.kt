// Stand-in for InstantSearch v3 SearchBoxView (com.algolia.instantsearch.core.searchbox): a view
// where the query is typed.
package com.algolia.instantsearch.core.searchbox

interface SearchBoxView {
    var onQueryChanged: ((String?) -> Unit)?
    var onQuerySubmitted: ((String?) -> Unit)?
    fun setText(text: String?, submitQuery: Boolean = false)
}
