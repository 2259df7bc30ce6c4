// Stand-in for InstantSearch v3 MultiSearcher (com.algolia.instantsearch.searcher.multi): searches
// the indexes of its added searchers in one multi-index request; the response holds one result per searcher, in the order they were added.
package com.algolia.instantsearch.searcher.multi

import com.algolia.instantsearch.core.searcher.Searcher
import com.algolia.instantsearch.core.searcher.launchSearch
import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.instantsearch.searcher.hits.HitsSearcher
import com.algolia.search.client.ClientSearch
import com.algolia.search.model.response.ResponseMultiSearch
import com.algolia.search.model.response.ResultMultiSearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class MultiSearcher(val client: ClientSearch) : Searcher<ResponseMultiSearch> {
    /**
     * Only hits searchers can be added in this stub, while InstantSearch's MultiSearcher can also
     * take facet searchers (addFacetsSearcher).
     */
    internal val searchers = mutableListOf<HitsSearcher>()
    override val isLoading = SubscriptionValue(false)
    override val error = SubscriptionValue<Throwable?>(null)
    override val response = SubscriptionValue<ResponseMultiSearch?>(null)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    override fun setQuery(text: String?) {
        searchers.forEach { it.setQuery(text) }
    }

    override suspend fun search(): ResponseMultiSearch {
        val requests = searchers.map { it.requests() }
        val answers = client.multipleQueries(requests.flatten()).results.map { (it as ResultMultiSearch.Hits).response }
        var next = 0
        val merged = searchers.mapIndexed { i, searcher ->
            searcher.merge(answers.subList(next, next + requests[i].size)).also { next += requests[i].size }
        }
        return ResponseMultiSearch(merged.map { ResultMultiSearch.Hits(it) })
    }

    override fun searchAsync(): Job {
        job?.cancel()
        return launchSearch(scope).also { job = it }
    }

    override fun cancel() {
        job?.cancel()
    }
}
