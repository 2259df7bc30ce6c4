package app.search

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.searchbox.SearchBoxView
import com.algolia.instantsearch.core.searcher.Searcher

/**
 * The search box of the search screen. A query typed or submitted in a connected view goes to the
 * searcher, and the paged result lists are invalidated so that they load it; onTextChanged hears
 * the text too.
 */
class MultiSearchBox<R>(
    val searcher: Searcher<R>,
    private val pagedLists: List<LiveData<out PagedList<*>>>,
    private val onTextChanged: ((String) -> Unit)? = null
) : ConnectionImpl() {

    fun connect(view: SearchBoxView): Connection = ViewConnection(view)

    private fun query(text: String?) {
        searcher.setQuery(text)
        pagedLists.forEach { it.value?.dataSource?.invalidate() }
        onTextChanged?.invoke(text ?: "")
    }

    private inner class ViewConnection(private val view: SearchBoxView) : ConnectionImpl() {

        override fun connect() {
            super.connect()
            view.onQueryChanged = { query(it) }
            view.onQuerySubmitted = { query(it) }
        }

        override fun disconnect() {
            super.disconnect()
            view.onQueryChanged = null
            view.onQuerySubmitted = null
        }
    }
}
