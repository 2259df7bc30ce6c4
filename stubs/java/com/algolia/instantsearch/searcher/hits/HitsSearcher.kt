// Stand-in for InstantSearch v3 HitsSearcher (com.algolia.instantsearch.searcher.hits): searches
// one index with its query and the filters of a connected FilterState. For each Or group that
// filters a requested facet it adds a query without that group, so the facet keeps the counts of
// its other values (disjunctive faceting).
package com.algolia.instantsearch.searcher.hits

import com.algolia.instantsearch.core.searcher.Searcher
import com.algolia.instantsearch.core.searcher.launchSearch
import com.algolia.instantsearch.core.subscription.SubscriptionValue
import com.algolia.instantsearch.filter.state.FilterGroupID
import com.algolia.instantsearch.filter.state.FilterOperator
import com.algolia.instantsearch.filter.state.toSQL
import com.algolia.instantsearch.searcher.multi.MultiSearcher
import com.algolia.search.client.ClientSearch
import com.algolia.search.model.IndexName
import com.algolia.search.model.filter.Filter
import com.algolia.search.model.multipleindex.IndexQuery
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.response.ResultMultiSearch
import com.algolia.search.model.search.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class HitsSearcher internal constructor(
    val client: ClientSearch,
    val indexName: IndexName,
    val query: Query,
    private val multiSearcher: MultiSearcher?
) : Searcher<ResponseSearch> {

    constructor(client: ClientSearch, indexName: IndexName, query: Query = Query()) : this(client, indexName, query, null)

    override val isLoading = SubscriptionValue(false)
    override val error = SubscriptionValue<Throwable?>(null)
    override val response = SubscriptionValue<ResponseSearch?>(null)
    internal var filterGroups: Map<FilterGroupID, Set<Filter>> = emptyMap()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    override fun setQuery(text: String?) {
        query.query = text
    }

    /** A searcher added to a MultiSearcher searches through it, with the other indexes. */
    override fun searchAsync(): Job {
        multiSearcher?.let { return it.searchAsync() }
        job?.cancel()
        return launchSearch(scope).also { job = it }
    }

    override suspend fun search(): ResponseSearch {
        val results = client.multipleQueries(requests()).results.map { (it as ResultMultiSearch.Hits).response }
        return merge(results)
    }

    override fun cancel() {
        job?.cancel()
    }

    private fun disjunctiveGroups() = filterGroups.filter { (groupID, filters) ->
        groupID.operator == FilterOperator.Or && filters.any { it.attribute in query.facets.orEmpty() }
    }

    /** The main query, then one facet-count query per disjunctive group. */
    internal fun requests(): List<IndexQuery> {
        val main = query.copy().also { it.filters = filterGroups.toSQL() }
        return listOf(IndexQuery(indexName, main)) + disjunctiveGroups().map { (groupID, filters) ->
            val facetQuery = query.copy().also {
                it.facets = filters.map(Filter::attribute).toSet()
                it.filters = (filterGroups - groupID).toSQL()
                it.hitsPerPage = 0
                it.page = 0
                it.attributesToRetrieve = null
                it.attributesToSnippet = null
            }
            IndexQuery(indexName, facetQuery)
        }
    }

    /** Folds the answers to requests() into one response. */
    internal fun merge(results: List<ResponseSearch>): ResponseSearch {
        val disjunctive = results.drop(1).flatMap { it.facets.entries }.associate { it.key to it.value }
        return results.first().withDisjunctiveFacets(disjunctive)
    }
}

fun MultiSearcher.addHitsSearcher(indexName: IndexName, query: Query = Query()): HitsSearcher =
    HitsSearcher(client, indexName, query, this).also { searchers += it }
