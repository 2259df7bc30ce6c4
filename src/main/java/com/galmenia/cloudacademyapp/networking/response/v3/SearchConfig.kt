/*
 * Holds search index names, the app id, an API key and a product list. Jackson fills it from JSON
 * through the mapped property names, or the companion builds it from an Apollo query result. A
 * null query result yields a fixed placeholder configuration instead of null.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import app.search2.SearchConfigurationsQuery
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchConfig(
    @JsonProperty("generalSearchIndex")
    val generalIndex: String,
    @JsonProperty("key")
    val algoliaApiKey: String,
    @JsonProperty("sortByDateIndex")
    val dateIndex: String,
    @JsonProperty("appId")
    val appId: String,
    @JsonProperty("querySuggestionIndex")
    val suggestionIndex: String,
    @JsonProperty("product_list")
    var productList: List<String>?
) {
    companion object {

        fun fromApolloResponse(data: SearchConfigurationsQuery.Data?): SearchConfig {
            // Non-null data always returns from inside let; only null data falls through to
            // empty().
            data?.let {
                return SearchConfig(
                    generalIndex = it.searchConfigurations.indexes.generalSearch,
                    // Falls back to a placeholder when no key is configured
                    algoliaApiKey = it.searchConfigurations.keys.searchBar?.value ?: "algoliaApiKey",
                    dateIndex = it.searchConfigurations.indexes.sortByDate,
                    appId = it.searchConfigurations.appId,
                    suggestionIndex = it.searchConfigurations.indexes.querySuggestion,
                    productList = it.searchConfigurations.productList.items
                )
            } ?: kotlin.run {
                return empty()
            }
        }

        /**
         * Every string field gets the same placeholder and productList is an empty list, not null.
         */
        fun empty(): SearchConfig {
            return SearchConfig(
                generalIndex = "empty_index",
                algoliaApiKey = "empty_index",
                dateIndex = "empty_index",
                appId = "empty_index",
                suggestionIndex = "empty_index",
                productList = emptyList()
            )
        }
    }
}
