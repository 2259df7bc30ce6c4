/*
 * Plain value for a skill category: title, slug and ordering position.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

data class SkillCategory(
    val title: String,
    val slug: String,
    val position: Int
)
