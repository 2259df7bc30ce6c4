// Stand-in for the Algolia Kotlin client v2 Query (com.algolia.search.model.search): the search
// parameters used here, written as the url-encoded "params" string of the REST API (lists as
// JSON arrays).
package com.algolia.search.model.search

import com.algolia.search.model.Attribute
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.URLEncoder

/**
 * Only these eleven parameters exist here; the Algolia Query has many more.
 */
class Query(
    var query: String? = null,
    var attributesToRetrieve: List<Attribute>? = null,
    var attributesToSnippet: List<Snippet>? = null,
    var facets: Set<Attribute>? = null,
    var filters: String? = null,
    var facetingAfterDistinct: Boolean? = null,
    var highlightPreTag: String? = null,
    var highlightPostTag: String? = null,
    var hitsPerPage: Int? = null,
    var page: Int? = null,
    var analyticsTags: List<String>? = null
) {
    internal fun copy() = Query(
        query, attributesToRetrieve, attributesToSnippet, facets, filters, facetingAfterDistinct,
        highlightPreTag, highlightPostTag, hitsPerPage, page, analyticsTags
    )

    internal fun toParams(): String {
        val json = ObjectMapper()
        val params = listOf(
            "query" to query,
            "hitsPerPage" to hitsPerPage?.toString(),
            "page" to page?.toString(),
            "facets" to facets?.let { json.writeValueAsString(it.map(Attribute::raw)) },
            "filters" to filters,
            "attributesToRetrieve" to attributesToRetrieve?.let { json.writeValueAsString(it.map(Attribute::raw)) },
            "attributesToSnippet" to attributesToSnippet?.let { json.writeValueAsString(it.map(Snippet::toString)) },
            "highlightPreTag" to highlightPreTag,
            "highlightPostTag" to highlightPostTag,
            "facetingAfterDistinct" to facetingAfterDistinct?.toString(),
            "analyticsTags" to analyticsTags?.let { json.writeValueAsString(it) }
        )
        return params.filter { it.second != null }
            .joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8").replace("+", "%20") }
    }
}
