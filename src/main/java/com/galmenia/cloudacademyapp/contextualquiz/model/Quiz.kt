package com.galmenia.cloudacademyapp.contextualquiz.model

/**
 * A knowledge check as the flow shows it: its questions in order, each with its answers and, once
 * checked, its status and explanation.
 */
class Quiz(val questions: List<Question>) {

    class Question(
        private val id: Int,
        private val text: String,
        private val answers: List<Answer>,
        private val quizConfigId: Int,
        val correctAnswers: Int
    ) {
        var status: AnswerStatus = AnswerStatus.SKIPPED
        var explanation: Explanation? = null

        fun id(): Int = id
        fun text(): String = text
        fun answers(): List<Answer> = answers
        fun status(): AnswerStatus = status
        fun explanation(): Explanation? = explanation
        fun quizConfigId(): Int = quizConfigId
    }

    class Answer(private val id: Int, private val text: String) {
        fun id(): Int = id
        fun text(): String = text
    }

    class Explanation(private val questionId: Int, private val text: String, private val learnMore: String?) {
        fun questionId(): Int = questionId
        fun text(): String = text
        fun learnMore(): String? = learnMore
    }
}
