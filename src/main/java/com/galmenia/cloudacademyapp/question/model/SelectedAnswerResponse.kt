/*
 * Binds the server reply to a selected answer: the explanation, whether the choice was correct,
 * the updated answers and the active session, all nullable.
 */
package com.galmenia.cloudacademyapp.question.model

import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys outside these four are skipped rather than failing the bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SelectedAnswerResponse(
    @JsonProperty("explanation")
    val explanation: Explanation?,

    @JsonProperty("correct")
    val correct: Boolean?,

    @JsonProperty("answers")
    var answers: List<Answer>?,

    @JsonProperty("active_session")
    val activeSession: Entity?
)
