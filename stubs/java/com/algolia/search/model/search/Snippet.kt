// Stand-in for the Algolia Kotlin client v2 Snippet (com.algolia.search.model.search): an
// attribute to snippet, with an optional word count.
package com.algolia.search.model.search

import com.algolia.search.model.Attribute

data class Snippet(val attribute: Attribute, val count: Int? = null) {
    override fun toString(): String = if (count != null) "${attribute.raw}:$count" else attribute.raw
}
