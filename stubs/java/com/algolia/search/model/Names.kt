// Stand-in for the Algolia Kotlin client v2 model names (com.algolia.search.model): application
// id, API key, index name and attribute, each a raw string.
package com.algolia.search.model

data class ApplicationID(val raw: String) {
    override fun toString(): String = raw
}

data class APIKey(val raw: String) {
    override fun toString(): String = raw
}

data class IndexName(val raw: String) {
    override fun toString(): String = raw
}

data class Attribute(val raw: String) {
    override fun toString(): String = raw
}
