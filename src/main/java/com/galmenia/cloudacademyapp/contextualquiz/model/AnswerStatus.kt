package com.galmenia.cloudacademyapp.contextualquiz.model

/**
 * The state of a knowledge-check question: SKIPPED until its answer is checked.
 */
enum class AnswerStatus {
    CORRECT,
    WRONG,
    SKIPPED
}
