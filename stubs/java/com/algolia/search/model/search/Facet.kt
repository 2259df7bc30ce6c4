// Stand-in for the Algolia Kotlin client v2 Facet (com.algolia.search.model.search): a facet value
// and how many hits have it.
package com.algolia.search.model.search

data class Facet(val value: String, val count: Int, val highlighted: String? = null)
