/*
 * Counts of completed items per content type, read from JSON keys such as course, quiz and
 * learning_path.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every count is nullable, so callers must handle null instead of assuming zero.
 */
data class Consumption(
    @JsonProperty("course") val completedCourses: Int?,
    @JsonProperty("exam") val completedExam: Int?,
    @JsonProperty("quiz") val completedQuiz: Int?,
    @JsonProperty("learning_path") val completedLPs: Int?,
    @JsonProperty("lab") val completedLabs: Int?,
    @JsonProperty("resource") val completedResource: Int?
)
