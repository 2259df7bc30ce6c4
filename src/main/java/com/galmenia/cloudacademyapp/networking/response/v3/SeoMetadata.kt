/*
 * Carries SEO fields read from JSON by Jackson; each is optional, defaults to null, and unknown
 * fields are ignored.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SeoMetadata(
    val keywords: Any? = null,
    val noIndex: Boolean? = null,
    val noFollow: Boolean? = null,
    val description: Any? = null,
    val title: Any? = null,
    val canonicalUrl: Any? = null,
)
