/*
 * Jackson target for a curation payload: a stripes list plus count, title and description.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are ignored; an absent count stays 0, not null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewCurationResponse(

	@field:JsonProperty("stripes")
	val stripes: List<StripesItem>? = null,

	@field:JsonProperty("count")
	val count: Int? = 0,

	@field:JsonProperty("description")
	val description: String? = null,

	@field:JsonProperty("title")
	val title: String? = null
)
