/*
 * Holds a count alongside a list of question sessions as one response.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

class CQQuestionsSessionsResponse(
    val count: Int,
    val results: List<ContextualQuestionSession>
)
