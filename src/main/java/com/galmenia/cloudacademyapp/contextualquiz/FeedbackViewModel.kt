package com.galmenia.cloudacademyapp.contextualquiz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.quiz.SessionType
import com.galmenia.cloudacademyapp.contextualquiz.adapter.AnswerItem
import com.galmenia.cloudacademyapp.contextualquiz.model.AnswerStatus
import com.galmenia.cloudacademyapp.contextualquiz.model.QuizResultSkill
import com.galmenia.cloudacademyapp.contextualquiz.model.QuizResultSkillDetail
import com.galmenia.cloudacademyapp.contextualquiz.model.QuizResultSkillResponse
import com.galmenia.cloudacademyapp.contextualquiz.model.SkillNodeMessage
import com.galmenia.cloudacademyapp.contextualquiz.model.Quiz
import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionCreationRequest
import com.galmenia.cloudacademyapp.networking.response.v3.Feedback
import com.galmenia.cloudacademyapp.question.model.SelectedAnswerResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * The state of one knowledge check, shared by the screens of its flow: the session's questions,
 * the current one with its selection and checked result, saved explanations and the feedback given.
 */
class FeedbackViewModel : ViewModel() {

    private val disposables = CompositeDisposable()
    private val questionPosition = MutableLiveData<Pair<Int, Int>>()
    private val quizResult = MutableLiveData<QuizResultSkillResponse>()
    private var questionState = MutableLiveData<Pair<Boolean, Quiz.Question>>()
    private val errorMessage = MutableLiveData<ErrorMessage?>()

    private var quizId = ""
    private var quiz = Quiz(emptyList())
    private var sessionIds: List<String> = emptyList()
    private var currentIndex = 0
    private val selectedAnswers = ArrayList<Int>()
    private var answerResults: Map<Int, String> = emptyMap()
    private var savedQuestionIds: Set<Int> = emptySet()
    private var saved = false
    private var feedback: Feedback? = null

    fun setQuizId(id: String) {
        quizId = id
    }

    /**
     * Opens a study session of the quiz; its questions become the check, starting at the first.
     */
    fun startQuiz() {
        disposables.add(NetworkService.instance.createSession(SessionType.STUDY.path(), SessionCreationRequest(quizId.toInt()))
            .subscribe(::onSession, ::onError))
        disposables.add(NetworkService.instance.fetchSavedExplanations(true)
            .subscribe({ list -> savedQuestionIds = list.map { it.id }.toSet() }, ::onError))
    }

    private fun onSession(session: Session) {
        val questions = session.questions.orEmpty()
        quiz = Quiz(questions.map { q ->
            Quiz.Question(q.question_id.toInt(), q.description.orEmpty(),
                q.answers.orEmpty().map { Quiz.Answer(it.id, it.description.orEmpty()) },
                quizId.toInt(), q.correct_answers_count ?: 1)
        })
        sessionIds = questions.map { it.quizSessionQuestionId.toString() }
        currentIndex = 0
        clearSelection()
        questionPosition.postValue(Pair(currentIndex, quiz.questions.size))
    }

    private fun onError(error: Throwable) {
        errorMessage.postValue(ErrorMessage(error.message ?: error.toString()))
    }

    /**
     * Shows the current question again, as not yet answered.
     */
    fun loadQuiz() {
        if (quiz.questions.isNotEmpty()) questionState.value = Pair(false, currentQuestion())
    }

    fun questionPosition(): LiveData<Pair<Int, Int>> = questionPosition

    fun quizResult(): LiveData<QuizResultSkillResponse> = quizResult

    fun questionState(): MutableLiveData<Pair<Boolean, Quiz.Question>> = questionState

    /**
     * Replaces the question state, so a finished check no longer reports its last question.
     */
    fun setQuestionState(state: MutableLiveData<Pair<Boolean, Quiz.Question>>) {
        questionState = state
    }

    fun errorMessage(): MutableLiveData<ErrorMessage?> = errorMessage

    fun sessionIds(): List<String> = sessionIds

    fun currentIndex(): Int = currentIndex

    fun currentQuestion(): Quiz.Question = quiz.questions[currentIndex]

    fun questions(): List<Quiz.Question> = quiz.questions

    fun questionCount(): Int = quiz.questions.size

    fun answers(): List<Quiz.Answer> = currentQuestion().answers()

    fun answerResults(): Map<Int, String> = answerResults

    /**
     * After the check an answer shows its result ("correct" or, when picked, "wrong"); before it,
     * whether it is picked.
     */
    fun answerState(answerId: Int, results: Map<Int, String>): AnswerItem.State = when {
        results[answerId] == "correct" -> AnswerItem.State.CORRECT
        results[answerId] == "wrong" -> AnswerItem.State.WRONG
        selectedAnswers.contains(answerId) -> AnswerItem.State.SELECTED
        else -> AnswerItem.State.UNSELECTED
    }

    fun isMultipleChoice(): Boolean = currentQuestion().correctAnswers > 1

    /**
     * Multiple choice toggles the answer; single choice replaces the pick. Checked questions keep
     * their answers.
     */
    fun selectAnswer(answerId: Int) {
        if (isAnswerChecked()) return
        if (!isMultipleChoice()) selectedAnswers.clear()
        if (!selectedAnswers.remove(answerId)) selectedAnswers.add(answerId)
    }

    fun selectedAnswers(): List<Int> = selectedAnswers

    fun isAnswerChecked(): Boolean = currentQuestion().status() != AnswerStatus.SKIPPED

    /**
     * Sends the picked answers; the reply decides the status, the explanation and each answer's
     * result, and the question is shown again with its result.
     */
    fun checkAnswer() {
        val question = currentQuestion()
        disposables.add(NetworkService.instance.submitSelectedAnswer(question.id(), ArrayList(selectedAnswers))
            .subscribe({ response -> onChecked(question, response) }, ::onError))
    }

    private fun onChecked(question: Quiz.Question, response: SelectedAnswerResponse) {
        question.status = if (response.correct == true) AnswerStatus.CORRECT else AnswerStatus.WRONG
        question.explanation = response.explanation?.let {
            Quiz.Explanation(it.questionId ?: question.id(), it.description, it.learnMoreUrl)
        }
        answerResults = response.answers.orEmpty().associate { it.id.toInt() to it.result.orEmpty() }
        questionState.postValue(Pair(true, question))
    }

    fun skipQuestion() {
        currentQuestion().status = AnswerStatus.SKIPPED
        clearSelection()
    }

    /**
     * The last question stays current.
     */
    fun nextQuestion() {
        if (currentIndex + 1 < quiz.questions.size) currentIndex++
        clearSelection()
        questionState.postValue(Pair(false, currentQuestion()))
    }

    private fun clearSelection() {
        selectedAnswers.clear()
        answerResults = emptyMap()
        saved = false
    }

    /**
     * The check's score is the share of questions answered correctly, in percent.
     */
    fun finishQuiz() {
        val correct = quiz.questions.count { it.status() == AnswerStatus.CORRECT }
        val score = if (quiz.questions.isEmpty()) 0 else correct * 100 / quiz.questions.size
        val skill = QuizResultSkill(quizId.toInt(), quizId, quizId, "quiz",
            QuizResultSkillDetail(score, null, SkillNodeMessage("$correct/${quiz.questions.size}", null)))
        quizResult.postValue(QuizResultSkillResponse(listOf(skill)))
    }

    fun isSaved(): Boolean = saved

    fun setSaved(saved: Boolean) {
        this.saved = saved
    }

    fun savedQuestionIds(): Set<Int> = savedQuestionIds

    /**
     * Saves the current explanation, or removes it when it was saved.
     */
    fun toggleBookmark(wasSaved: Boolean) {
        val explanationId = currentQuestion().explanation()?.questionId() ?: return
        val call = if (wasSaved) NetworkService.instance.fetchExplanationBody(explanationId)
        else NetworkService.instance.fetchExplanationResponse(explanationId)
        disposables.add(call.subscribe({
            NetworkService.instance.evictKey("saved-explanations")
            savedQuestionIds = if (wasSaved) savedQuestionIds - explanationId else savedQuestionIds + explanationId
        }, ::onError))
    }

    fun currentFeedback(): Feedback? = feedback

    fun saveFeedback(feedback: Feedback) {
        this.feedback = feedback
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
