package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Extra JSON fields are ignored, and a missing nodes array leaves nodes null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CategoryTreeResponse(
    val nodes: List<CategoryTreeItem?>? = null
) {
    // First node of the tree, or null when there are none.
    fun items(): CategoryTreeItem? = nodes?.firstOrNull()
}
