/*
 * Skill metadata, each field nullable, plus its chart lines; reading JSON is handed to
 * UserSkillsDeserializer instead of Jackson's default property binding.
 */
package com.galmenia.cloudacademyapp.networking.response.v4

import com.galmenia.cloudacademyapp.profile.UserSkillsDeserializer
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = UserSkillsDeserializer::class)
data class UserSkills(
        @JsonProperty("title")
        val skillTitle: String?,
        @JsonProperty("type")
        val skillType: String?,
        @JsonProperty("id")
        val skillId: Int?,
        @JsonProperty("slug")
        val skillSlug: String?,
        val details: List<ChartLine>
)
