/*
 * Holds the dashboard tabs and the onboarding flag. Reading goes through DashboardDeserializer,
 * and tabs defaults to an empty list.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.util.Collections

@JsonDeserialize(using = DashboardDeserializer::class)
data class DashboardInfo(
        @JsonProperty("tabs") val tabs: List<String> = Collections.emptyList(),
        @JsonProperty("has_onboarding") val hasOnBoarding: Boolean?
)
