/*
 * Supplies paged hits from one index of a multi-index search to the Paging library. Each load
 * writes the page number and hit count into the shared index query, marks the searcher as loading,
 * then runs the search in the given scope. The hits whose index name matches are mapped through
 * the transformer and passed to the paging callback, and the full response or the error is
 * published on the searcher. The size of the initial load sets pageSize, which later loads use to
 * compute page numbers.
 */
package search.helpers

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.algolia.instantsearch.searcher.multi.MultiSearcher
import com.algolia.search.model.multipleindex.IndexQuery
import com.algolia.search.model.response.ResponseSearch
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.galmenia.cloudacademyapp.logging.Logger

class SearcherCAMultipleIndexDataSource<T>(
    private val searcher: MultiSearcher,
    private val indexQuery: IndexQuery,
    private val coroutineScope: CoroutineScope,
    private val transformer: (ResponseSearch.Hit) -> T,
    val suggestionCallback: ((ResponseSearch?) -> Unit)?
) : PageKeyedDataSource<Int, T>() {

    /**
     * loadInitial sets this to its requested size, and loadAfter divides it by its own requested
     * size.
     */
    private var pageSize = 30

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, T>
    ) {
        // The initial load may span several pages of requestedLoadSize; skip past them
        val nextPage = params.key + (pageSize / params.requestedLoadSize) - 1
        // For example, an initial size of 30, a later size of 10 and key 1 give page 1 + 3 - 1 =
        // 3, because pages 0 to 2 of ten hits cover the first 30; key 2 then gives page 4.
        indexQuery.query.page = nextPage
        indexQuery.query.hitsPerPage = params.requestedLoadSize
        searcher.isLoading.value = true

        coroutineScope.launch {
            try {
                val response = searcher.search()
                    // A missing response or a missing matching index gives an empty
                    // ResponseSearch, so the page has no hits.
                    val newResponse = (response
                        ?.toSearchResponses()
                        ?.find {
                            it.indexName == indexQuery.indexName
                        } ?: ResponseSearch())

                // Pages count from 0, so with 5 pages, page 4 is the last one and gives no next
                // key.
                val adjacentKey = if (nextPage+1 < newResponse.nbPages) {
                    params.key + 1
                } else {
                    null
                }

                suggestionCallback?.let { onSuggestion ->
                    val suggestionResponse = response
                        ?.toSearchResponses()
                        ?.find { 
                            // The suggestion result is matched by its raw index name; if none
                            // matches, the callback gets null.
                            it.indexName.raw == (PreferencesHelper.searchConfiguration
                                ?.suggestionIndex ?: "")
                        }

                    onSuggestion(suggestionResponse)
                }

                searcher.response.value = response
                searcher.isLoading.value = false
                callback.onResult(
                    newResponse.hits
                        .map { transformer(it) }, adjacentKey
                )
            } catch (e: Throwable) {
                // On failure, the paging callback is not called for this page.
                Logger.d(e)
                searcher.error.value = e
                searcher.isLoading.value = false
            }
        }
    }

    /**
     * The initial load reports a null previous key, so Paging does not ask for earlier pages.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, T>
    ) {
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int,T>
    ) {
        pageSize = params.requestedLoadSize
        indexQuery.query.hitsPerPage = pageSize
        indexQuery.query.page = 0
        searcher.isLoading.value = true

        coroutineScope.launch {
            try {
                val response = searcher.search()
                val newResponse = (response
                    ?.toSearchResponses()
                    ?.find{
                        it.indexName == indexQuery.indexName
                    } ?: ResponseSearch())
                val total = newResponse.nbHits
                // For example, 45 total hits with a page size of 30 give next key 1, while 30 or
                // fewer end paging after this load.
                val adjacentPage = if (total > pageSize) { 1 } else { null }
                searcher.isLoading.value = false
                searcher.response.value = response
                callback.onResult(
                    newResponse.hits
                    .map { transformer(it) }, 0, total,
                    null, adjacentPage
                )
            } catch (e: Throwable) {
                Logger.d(e)
                searcher.error.value = e
                searcher.isLoading.value = false
            }
        }
    }

    class Factory<T>(
        private val searcher: MultiSearcher,
        private val indexQuery: IndexQuery,
        private val coroutineScope: CoroutineScope,
        private val transformer: (ResponseSearch.Hit) -> T,
        private val suggestionCallback: ((ResponseSearch?) -> Unit)?
    ) : DataSource.Factory<Int,T>() {
        private var dataSource: SearcherCAMultipleIndexDataSource<T>? = null

        /**
         * Each call builds a new data source from the same searcher, query and callbacks, so
         * invalidated sources can be replaced.
         */
        override fun create(): DataSource<Int, T> {
            return SearcherCAMultipleIndexDataSource(
                searcher,
                indexQuery,
                coroutineScope,
                transformer,
                suggestionCallback
            ).also {
                dataSource = it
            }
        }
    }
}
