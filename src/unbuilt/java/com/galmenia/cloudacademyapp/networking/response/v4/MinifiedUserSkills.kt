package com.galmenia.cloudacademyapp.networking.response.v4

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The minified form of a user's skill (title, slug and current score), fetched next to the detailed
 * UserSkills chart by NetworkService.fetchUserSkills.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MinifiedUserSkills(
        @JsonProperty("title") val skillTitle: String? = null,
        @JsonProperty("slug") val skillSlug: String? = null,
        @JsonProperty("score") val score: Int? = null
)
