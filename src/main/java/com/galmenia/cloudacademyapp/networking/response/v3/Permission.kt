/*
 * Parcelable access flags from JSON: can_view, can_access and an action_required string.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * A missing key leaves its field null, which is distinct from false.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Permission(

	@field:JsonProperty("can_view")
	val canView: Boolean? = null,

	@field:JsonProperty("action_required")
	val actionRequired: String? = null,

	@field:JsonProperty("can_access")
	val canAccess: Boolean? = null
) : Parcelable
