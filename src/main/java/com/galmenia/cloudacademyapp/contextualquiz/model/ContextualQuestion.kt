/*
 * Holds one question's correct and selected answer ids, its session question id and its status,
 * with JsonProperty mapping the snake_case JSON keys.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

import com.fasterxml.jackson.annotation.JsonProperty

class ContextualQuestion(
    @JsonProperty("question_id")
    val questionId: Int,

    @JsonProperty("correct_answers")
    val correctAnswers: List<Int>,

    @JsonProperty("selected_answers")
    val selectedAnswers: List<Int>,

    @JsonProperty("session_question_id")
    val sessionQuestionId: Int,

    val status: String) {
}
