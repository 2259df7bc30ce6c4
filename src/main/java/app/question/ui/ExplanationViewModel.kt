/*
 * Backs a screen for one question. On construction it loads the question's entities into answers.
 * toggleSaved flips the saved state through one of two calls, findCurrentQuestion reads the saved
 * list, and submitAnswers posts the chosen answers. savedTarget is shared by toggles and lookups,
 * so the newest tap or lookup result decides the state. Every network subscription goes into
 * subscriptions and is disposed in onCleared.
 */
package app.question.ui

import io.reactivex.disposables.Disposable as ConfigSubscription
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.question.model.Explanation
import com.galmenia.cloudacademyapp.question.model.SelectedAnswerResponse
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.galmenia.cloudacademyapp.logging.Logger

class ExplanationViewModel(val question: SingleQuestion, val errorMessageString: String) : ViewModel() {

    private val subscriptions: MutableList<ConfigSubscription> = ArrayList()
    val answers: MutableLiveData<List<Entity>> = MutableLiveData()
    val selectedAnswer: MutableLiveData<SelectedAnswerResponse> = MutableLiveData()
    val saved: MutableLiveData<Boolean> = MutableLiveData()
    val nextQuestionId: MutableLiveData<Int> = MutableLiveData()
    val saveError: MutableLiveData<Throwable> = MutableLiveData()

    init {
        subscriptions.add(
            NetworkService.instance.fetchQuestionEntities(question.id).subscribe(::forwardQuestions,
                ::forwardError)
        )
    }

    class ExplanationViewModelFactory(private val question: SingleQuestion, private val errorMessageString: String) : ViewModelProvider.Factory {
        /**
         * Builds the same model whatever modelClass asks for; the cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ExplanationViewModel(question, errorMessageString) as T
    }

    /** The saved-state lookups sent: once the user has tapped, their answers tell the state before the tap. */
    private val lookups: MutableList<ConfigSubscription> = ArrayList()

    /** The state the last tap asked for, while its answer may still be pending. */
    private var savedTarget: Boolean? = null

    fun toggleSaved(explanationId: Int) {
        // A lookup still under way would undo the tap when it lands after the tap's own answer.
        lookups.forEach { it.dispose() }
        // A pending target wins over the published value, so rapid taps chain: from saved false,
        // the first tap targets true and a second tap before any answer targets false.
        val wasSaved = savedTarget ?: (saved.value == true)
        savedTarget = !wasSaved
        // wasSaved picks the call: true uses fetchExplanationBody, false uses
        // fetchExplanationResponse; either way success posts the target captured at tap time.
        subscriptions.add(
            (if (wasSaved) NetworkService.instance
                .fetchExplanationBody(explanationId) else NetworkService.instance
                .fetchExplanationResponse(explanationId))
                .subscribe({ forwardSavedState(!wasSaved) }, ::forwardSaveError)
        )
    }

    private fun forwardSavedState(target: Boolean) {
        // Evicts the cached saved list once the server has answered, then sets the state this
        // tap asked for.
        NetworkService.instance.evictKey("saved-explanations")
        saved.postValue(target)
    }

    private fun forwardSaveError(error: Throwable) {
        Logger.d(error)
        // Clearing the target makes the next tap start again from the last published saved value.
        savedTarget = null
        saveError.postValue(error)
    }

    fun findCurrentQuestion() {
        // The subscription goes into both lists, so a later toggleSaved can dispose it while
        // onCleared still covers it.
        NetworkService.instance.fetchSavedExplanations(true).subscribe(::forwardCheck,
                ::forwardCheckError).also { subscriptions.add(it); lookups.add(it) }
    }

    private fun forwardCheckError(error: Throwable) {
        Logger.d(error)
    }

    private fun forwardCheck(questions: List<SingleQuestion>) {
        // Posts the matching id, or null when the question is not in the saved list.
        val firstOrNull = questions.firstOrNull { it.id == question.id }?.id.also {
            nextQuestionId.postValue(it)
        }
        // A landed lookup is the newest known state, so any pending tap target is dropped.
        savedTarget = null
        saved.postValue(firstOrNull != null)
    }

    private fun forwardQuestions(questions: List<Entity>) {
        answers.setValue(questions)
    }

    private fun forwardError(error: Throwable) {
        Logger.d(error)
    }

    override fun onCleared() {
        super.onCleared()

        // Lookups are in this list too, so they are disposed here as well.
        subscriptions.forEach { it.dispose() }
    }

    fun submitAnswers(question: SingleQuestion, selectedAnswers: List<Int>) {
        subscriptions.add(
            NetworkService.instance.submitSelectedAnswer(question.id, selectedAnswers).subscribe({
                // Result values are only copied when activeSession is null; in both cases the
                // response is published unchanged.
                it.also { response ->
                    if (response.activeSession == null) {
                        response.answers!!.also { remoteAnswers ->
                            question.answers.zip(remoteAnswers) { answer, remote ->
                                answer.apply {
                                    result = remote.result
                                }
                            }
                        }
                    }
                }.also(selectedAnswer::setValue)
            }, {
                Logger.d(it)
                selectedAnswer.setValue(
                    SelectedAnswerResponse(
                        Explanation(null, errorMessageString, null),
                        null,
                        null,
                        null
                    )
                )
            })
        )
    }
}
