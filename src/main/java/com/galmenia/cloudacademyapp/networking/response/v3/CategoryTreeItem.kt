/*
 * Holds one category tree node parsed from JSON. Every property is nullable and defaults to null,
 * so a missing key leaves its field null.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CategoryTreeItem(
    val image: Any? = null,
    val parent: Any? = null,
    val seoMetadata: SeoMetadata? = null,
    val color: String? = null,
    val level: Int? = null,
    val description: String? = null,
    val categoryType: String? = null,
    val descendantsCount: Int? = null,
    val title: String? = null,
    val children: List<ChildrenItem?>? = null,
    val name: String? = null,
    val id: Int? = null,
    val slug: String? = null
)
