/*
 * Describes one contextual quiz session, mapping snake_case JSON keys to camelCase properties
 * through JsonProperty; only endDate may be null.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

import com.fasterxml.jackson.annotation.JsonProperty

@Suppress("unused")
class ContextualQuizSession(
    val id: Int,
    val status: String,
    @JsonProperty("configuration_id")
    val configurationId: Int,
    @JsonProperty("start_date")
    val startDate: String,
    @JsonProperty("end_date")
    val endDate: String?,
    @JsonProperty("session_question_ids")
    val sessionQuestionIds: List<Int>
)
