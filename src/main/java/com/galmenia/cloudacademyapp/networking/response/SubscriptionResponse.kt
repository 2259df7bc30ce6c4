/*
 * Describes a subscription read from JSON, including a nested plan, and can be parcelled between
 * Android components.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class SubscriptionResponse(
    @JsonProperty("is_business")
    var isBusiness: Boolean,
    var system: String?,
    @JsonProperty("expires_at")
    var expiresAt: String?,
    var plan: PlanResponse?
): Parcelable
