// Stand-in for the Algolia Kotlin client v2 search responses (com.algolia.search.model.response):
// the hits, counts and facets of one index, and the results of a multi-index search.
package com.algolia.search.model.response

import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.search.Facet
import com.fasterxml.jackson.databind.JsonNode

class ResponseSearch(
    val hits: List<Hit> = emptyList(),
    val nbHits: Int = 0,
    val page: Int = 0,
    val nbPages: Int = 0,
    val hitsPerPage: Int = 0,
    val facets: Map<Attribute, List<Facet>> = emptyMap(),
    val disjunctiveFacets: Map<Attribute, List<Facet>> = emptyMap(),
    val indexName: IndexName = IndexName(""),
    val query: String = ""
) {
    /** One hit: the record as returned, as a JSON object. */
    class Hit(val json: JsonNode)

    internal fun withDisjunctiveFacets(disjunctiveFacets: Map<Attribute, List<Facet>>) =
        ResponseSearch(hits, nbHits, page, nbPages, hitsPerPage, facets, disjunctiveFacets, indexName, query)

    internal companion object {
        /**
         * Only these fields are read here; the Algolia response also decodes others, such as the
         * processing time and the query parameters.
         */
        fun fromJson(node: JsonNode) = ResponseSearch(
            hits = node.path("hits").map { Hit(it) },
            nbHits = node.path("nbHits").asInt(),
            page = node.path("page").asInt(),
            nbPages = node.path("nbPages").asInt(),
            hitsPerPage = node.path("hitsPerPage").asInt(),
            facets = node.path("facets").fields().asSequence().associate { (attribute, values) ->
                Attribute(attribute) to values.fields().asSequence().map { (value, count) -> Facet(value, count.asInt()) }.toList()
            },
            indexName = IndexName(node.path("index").asText()),
            query = node.path("query").asText()
        )
    }
}

class ResponseMultiSearch(val results: List<ResultMultiSearch>)

sealed class ResultMultiSearch {
    class Hits(val response: ResponseSearch) : ResultMultiSearch()
}
