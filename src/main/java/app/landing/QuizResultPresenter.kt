/*
 * Shows the outcome of a finished quiz. bindResult stores the result, fills the "overview" and
 * "activity" views, sorts the result's questions into correct, skipped and wrong buckets, gives
 * each other registered view the bucket named by its tag, and fetches a recommended learning-path
 * step into recommendedEntity. The views come from viewKeys in QuizPresenter. Views added after
 * binding are rendered at once by addViewWithKey. The stripes for the overview are fetched once,
 * cached, and pushed to the overview views when they arrive.
 */
package app.landing

import io.reactivex.disposables.Disposable
import androidx.lifecycle.MutableLiveData
import app.quiz.QuizView
import android.content.Context
import android.content.Intent
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.models.Question
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import app.quiz.AnswerAction
import app.quiz.Difficulty
import app.quiz.SessionType
import timber.log.Timber

class QuizResultPresenter : QuizPresenter() {

    private var result: QuizResultModel? = null
    /**
     * Keyed by AnswerAction.toString() of CORRECT, SKIPPED and WRONG; a tab view's tag must equal
     * one of these strings to find its bucket.
     */
    val questionsByAction = HashMap<String?, ArrayList<Question>>()
    val recommendedEntity = MutableLiveData<Entity>()
    private var disposable: Disposable? = null
    /**
     * Questions are in the same order as result.question, so index i matches answerAction index i.
     * A non-null value means bucketing has already run.
     */
    private var questions2: List<Question?>? = null
    private var stripes: List<StripesItem>? = null
    /**
     * Set while the stripes request is in flight, so a second renderOverview does not start
     * another one.
     */
    private var stripesLoading: Boolean = false

    fun bindResult(result: QuizResultModel?) {
        // A null result returns at once and keeps any previously bound result.
        this.result = if (result != null) result else return

        renderOverview(this.result)
        bucketQuestions(this.result)
        renderTabs()
        loadRecommendedEntity()
    }

    private fun bucketQuestions(result: QuizResultModel?) {
        // Stops a second bind from adding the same questions to the buckets again.
        if (this.questions2 != null) return

        questionsByAction[AnswerAction.CORRECT.toString()] = ArrayList<Question>()
        questionsByAction[AnswerAction.SKIPPED.toString()] = ArrayList<Question>()
        questionsByAction[AnswerAction.WRONG.toString()] = ArrayList<Question>()

        // Each id is looked up in local storage; an id with no stored question gives a null entry.
        this.questions2 = result?.question?.map { id ->  DataHelper.getInstance().getObjectWithId(Question::class.java, "_id", id, true) }?.toList()

        // Exams take each action from the question's own flags and write it back into
        // answerAction; other quizzes use the recorded answerAction.
        if (!isExam(result)) {
            bucketByAnswerAction(result)
        } else {
            bucketAnsweredQuestions(result)
        }
    }

    private fun isExam(result: QuizResultModel?) = result?.isExam ?: false

    private fun bucketAnsweredQuestions(result: QuizResultModel?) {
        var index = 0
        // Flags [correct, not answered, answered wrongly] give actions 0 CORRECT, 1 SKIPPED, 2
        // WRONG. A null entry is recorded as WRONG but is not added to a bucket.
        this.questions2?.forEach {
            if (it?.is_correct == true) {
                result?.answerAction?.put(index, AnswerAction.CORRECT)
                this.questionsByAction[AnswerAction.CORRECT.toString()]?.add(it)
            } else if (it?.is_answered == false) {
                this.questionsByAction[AnswerAction.SKIPPED.toString()]?.add(it)
                result?.answerAction?.put(index, AnswerAction.SKIPPED)
            } else {
                if (it != null) this.questionsByAction[AnswerAction.WRONG.toString()]?.add(it)
                result?.answerAction?.put(index, AnswerAction.WRONG)
            }
            index ++
        }
    }

    private fun bucketByAnswerAction(result: QuizResultModel?) {
        // Expects answerAction to be non-null and every index below its size to have a loaded
        // question; otherwise the !! operators throw.
        for (i in 0 until result?.answerAction?.size()!!) {
            // user_action keeps the raw action, including NO_ACTION, before the remap below.
            this.questions2?.get(i)?.user_action = result.answerAction?.get(i).toString()
            var key = result.answerAction?.get(i)?.toString()
            // Questions without an action are counted as skipped
            if (key == AnswerAction.NO_ACTION.toString()) {
                key = AnswerAction.SKIPPED.toString()
                result.answerAction?.put(i, AnswerAction.SKIPPED)
            }

            this.questionsByAction[key]?.add(this.questions2?.get(i)!!)
        }
    }

    private fun renderTabs() {
        // Every view not tagged overview or activity is treated as a bucket tab.
        this.viewKeys?.filterNot {
            it.component2().equals("overview", ignoreCase = true) ||
            it.component2().equals("activity", ignoreCase = true)
        }?.forEach { entry: Map.Entry<QuizView, String> ->
            val tab = entry.component2()
            val question = this.questionsByAction[tab]?.firstOrNull()
            val size = this.questions2?.size ?: 0

            setCurrentQuestion(question)
            // An empty bucket shows position 1.
            entry.key.showHeader(question?.position ?: 1, size, result?.title, false, 0, result?.karmaPoint ?: 0)
            this.questionsByAction[tab]?.let {  entry.key.showQuestions(it) }
            entry.key.setQuestionLocked(question, true)
            entry.key.showQuestion(question, false, 0)

            // The header and list are still shown before the error.
            if (this.questionsByAction[tab]?.isEmpty() == true) {
                entry.key.showError("No questions")
            }
        }
    }

    private fun renderOverview(result: QuizResultModel?) {
        if (result == null) return

        this.viewKeys
            ?.filter {
                it.component2().equals("overview", ignoreCase = true) ||
                it.component2().equals("activity", ignoreCase = true)
            }
            ?.let {
            it.keys.forEach { view ->
                view.onQuizFinished()
                view.showHeader(0, 0, result.title, false, 0, 0)
                // Results are shown here only if stripes are already cached; otherwise the fetch
                // below shows them when it completes.
                stripes?.let {
                    view.showResults(result, it)
                    view.refreshQuiz()
                }
            }
        }

        // stripesLoading is set in doOnSubscribe, so overlapping calls skip the request.
        if (stripes == null && !stripesLoading) {
            NetworkService.instance.fetchMobileResultQuiz()
                .doOnSubscribe { stripesLoading = true }
                .subscribe({ response ->
                    stripes = response.stripes?.requireNoNulls()
                    stripesLoading = false
                    viewKeys
                        ?.filter {
                            it.component2().equals("overview", ignoreCase = true) ||
                            it.component2().equals("activity", ignoreCase = true)
                        }
                        ?.let {
                        it.keys.forEach { view ->
                            view.showResults(result, stripes)
                            view.refreshQuiz()
                        }
                    }
                }) {
                    // On failure the views still get the results, with null stripes. stripes stays
                    // null, so a later renderOverview tries again.
                    stripesLoading = false
                    viewKeys
                        ?.filter {
                            it.component2().equals("overview", ignoreCase = true) ||
                            it.component2().equals("activity", ignoreCase = true)
                        }
                        ?.let {
                        it.keys.forEach { view ->
                            view.showResults(result, null)
                            view.refreshQuiz()
                        }
                    }
                }
        }
    }

    fun loadRecommendedEntity() {
        // Runs only when configId is set; the subscription is kept in disposable.
        configId ?.let { id ->
            disposable = NetworkService.instance.fetchUserEntity(StripeType.LEARNING_PATH.toString(), id.toString(), false)
                    .subscribe({
                        recommendedEntity.setValue(findNextStep(result?.recommendedID.toString(), it))
                    }, ErrorLogger)
        }
    }

    // Returns the step after currentItemId, or the first step when it is not in the path
    fun findNextStep(currentItemId: String, lp: Entity?): Entity? {
        // Example with step ids [a, b, c]: for "b", indexOf gives 1 and adding 1 gives 2, so c is
        // returned. For "c" the index is 3, which exceeds lastIndex 2, so null is returned. With a
        // null lp or null steps the bound is -1, so the result is null.
        val currentIndex = (if(lp != null && lp.steps != null) lp.steps!!.map {
            it?.compoundId?.entityId
        }.indexOf(currentItemId) else -1) + 1

        return if (currentIndex <= (if (lp != null && lp.steps != null) lp.steps!!.lastIndex else -1) && lp != null) {
            if (lp.steps != null) lp.steps!![currentIndex] else null
        } else null
    }

    fun getQuestions(): List<Question> {
        return this.questions2?.filterNotNull() ?: emptyList()
    }

    override fun goToPosition(position: Int?) {
        // position is 1-based. The matching question and its recorded action are both read at
        // position - 1.
        val question = this.questions2?.get(position!! - 1)
        viewKeys
            ?.filter {
                // Only the tab whose tag equals that question's action is updated.
                it.component2() == actionAt(position!! - 1)
            }
            ?.let {
                it.keys.forEach { view ->
                    val size = questions2?.size ?: 0
                    setCurrentQuestion(question)
                    view.showHeader(position, size, result?.title, false, 0, result?.karmaPoint ?: 0)
                    view.setQuestionLocked(question, true)
                    view.showQuestion(question, false, 0)
                }
            }
    }

    private fun actionAt(value: Int?): String {
        // A null index reads index 0.
        return this.result?.answerAction?.get(value ?: 0).toString()
    }

    fun buildQuizIntent(context: Context): Intent? {
        // No intent is built without a result or when recommendedID is 0.
        if (result != null && result!!.recommendedID != 0) {
            val session = DataHelper.getInstance().getObjectWithId(Session::class.java, "_id", result!!.sessionId, false)
            // A missing session counts as TEST. An exam result then overrides this with EXAM.
            var type = if(session?.is_study == true) SessionType.STUDY else SessionType.TEST

            if (isExam(result)) type = SessionType.EXAM

            // Only study sessions with a stored session carry a difficulty level; every other case
            // passes -1.
            val difficulty = if (type == SessionType.STUDY && session != null)
                Difficulty.fromLabel(session.difficulty_label, context).toLevel()
            else -1

            return QuizActivity.createQuizIntent(context, result!!.recommendedID, difficulty, result!!.title, type)
        }

        return null
    }

    /**
     * Views attached after binding are filled at once. An overview view may start the stripes
     * request; an activity view gets nothing here.
     */
    override fun addViewWithKey(view: QuizView, tag: String?) {
        super.addViewWithKey(view, tag)
        when {
            tag != null && tag.equals("overview", ignoreCase = true) -> renderOverview(result)
            tag != null && tag.equals("activity", ignoreCase = true) -> Unit
            else -> renderTab(view, tag)
        }
    }

    /**
     * Does the same as one pass of renderTabs, for a single view.
     */
    private fun renderTab(view: QuizView?, tag: String?) {
        val question = this.questionsByAction[tag]?.firstOrNull()
        val size = this.questions2?.size ?: 0

        setCurrentQuestion(question)
        view?.showHeader(question?.position ?: 1, size, result?.title, false, 0, result?.karmaPoint ?: 0)
        this.questionsByAction[tag]?.let { view?.showQuestions(it) }
        view?.setQuestionLocked(question, true)
        view?.showQuestion(question, false, 0)

        if (this.questionsByAction[tag]?.isEmpty() == true) {
            view?.showError("No questions")
        }
    }

    /**
     * Logs failures of the recommended-entity request.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            Timber.e(p1)
        }
    }
}
