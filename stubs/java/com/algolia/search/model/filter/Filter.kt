// Stand-in for the Algolia Kotlin client v2 filter model (com.algolia.search.model.filter.Filter):
// a facet filter, written out in Algolia's filter syntax.
package com.algolia.search.model.filter

import com.algolia.search.model.Attribute

sealed class Filter {
    abstract val attribute: Attribute
    abstract val isNegated: Boolean

    data class Facet(
        override val attribute: Attribute,
        val value: String,
        override val isNegated: Boolean = false
    ) : Filter()

    internal fun toSQL(): String {
        val facet = this as Facet
        val condition = "\"${escape(facet.attribute.raw)}\":\"${escape(facet.value)}\""
        return if (isNegated) "NOT $condition" else condition
    }

    private fun escape(text: String) = text.replace("\\", "\\\\").replace("\"", "\\\"")
}
