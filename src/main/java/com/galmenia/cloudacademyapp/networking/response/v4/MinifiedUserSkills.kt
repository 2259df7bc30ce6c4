/*
 * Compact skill record: an id and optional score, filled by MinifiedUserSkillsDeserializer from
 * the response's first data entry.
 */
package com.galmenia.cloudacademyapp.networking.response.v4

import com.galmenia.cloudacademyapp.profile.MinifiedUserSkillsDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = MinifiedUserSkillsDeserializer::class)
data class MinifiedUserSkills(
        val skillId: Int,
        val skillScore: Int?
)
