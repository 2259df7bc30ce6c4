/*
 * One skill in a stripe, with its type, child count, position and nested score data from JSON.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonProperty

data class UserSkillStripeEntry(
    val title: String,
    @JsonProperty("children_count") val childrenCount: Int,
    @JsonProperty("type") val skillType: String,
    val slug: String,
    val position: Int,
    val values: SkillData
)
