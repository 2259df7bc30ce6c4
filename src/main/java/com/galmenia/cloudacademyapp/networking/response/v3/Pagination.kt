/*
 * Parcelable page position read by Jackson, with unknown keys ignored.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * JSON page_size maps to the property named limit.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Pagination(

	@field:JsonProperty("page_size")
	val limit: Int? = null,

	@field:JsonProperty("page")
	val page: Int? = null
) : Parcelable
