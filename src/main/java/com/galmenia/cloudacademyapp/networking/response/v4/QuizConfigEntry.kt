/*
 * Quiz details carried as the object-typed y value of a chart point; Jackson ignores unknown keys
 * here rather than failing.
 */
package com.galmenia.cloudacademyapp.networking.response.v4

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class QuizConfigEntry(
        @JsonProperty("quiz_session_type") val sessionType: String,
        @JsonProperty("quiz_config_title") val entityTitle: String,
        @JsonProperty("score_delta") val scoreDelta: Int
)
