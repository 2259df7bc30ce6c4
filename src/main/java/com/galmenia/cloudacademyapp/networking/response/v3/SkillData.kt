/*
 * Holds a skill's scores, which may be null, and a level that is required.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

data class SkillData(val score: Int?, val projected_score: Int?, val level: String)
