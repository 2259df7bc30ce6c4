/*
 * Pairs a question id, read from question_id, with its status string.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

import com.fasterxml.jackson.annotation.JsonProperty

data class ContextualQuestionSession(
    @JsonProperty("question_id")
    val questionId: Int,

    val status: String
)
