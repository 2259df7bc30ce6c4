/*
 * Holds a user's name, ids, avatar and completion counts, read by Jackson from snake_case JSON
 * keys.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are ignored instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CompleteAggregateResponse(
    @JsonProperty("first_name") val firstName: String,
    @JsonProperty("last_name") val lastName: String,
    @JsonProperty("id") val id: String,
    @JsonProperty("public_profile_id") val profileId: String,
    @JsonProperty("avatar") val avatar: String,
    val consumption: Consumption
)
