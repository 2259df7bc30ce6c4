/*
 * Parcelable player payload from JSON: subtitle and source lists, prerolls, transcript and type.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * JSON prerolls fills preroll, which is empty by default where the other lists default to null;
 * list elements may be null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Player(

	@field:JsonProperty("subtitles")
	val subtitles: List<SubtitlesItem?>? = null,

	@field:JsonProperty("transcript")
	val transcript: String? = null,

	@field:JsonProperty("sources")
	val sources: List<SourcesItem?>? = null,

	@field:JsonProperty("prerolls")
	val preroll: List<SourcesItem?>? = emptyList(),

	@field:JsonProperty("type")
	val type: String? = null
) : Parcelable
