package app.question

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat
import app.util.DateUtils as DateUtils2
import com.galmenia.cloudacademyapp.models.Question
import com.galmenia.cloudacademyapp.models.primitive_wrapper.RealmInteger
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper
import com.galmenia.cloudacademyapp.util.RxUtils
import java.util.Date
import app.quiz.AnswerAction
import com.galmenia.cloudacademyapp.logging.Logger

/**
 * This helper class helps to perform handy question transformation by producing a new
 * question object with copied information from original quesiton and with modification
 * take effected on it.
 * Each time the methid is called the provided question instance will be transformed.
 */


class QuestionEditor constructor (question: Question?) {
    private var question: Question? = question

    /**
     * With a null context nothing is written, and the editor is returned unchanged.
     */
    fun submitAnswers(userAnswerID: ArrayList<Int>, context: Context?): QuestionEditor {
        if (context != null) {
            transact {
                it.is_answered = true
                it.userResponse = SessionWrapper.toRealmIntegers(userAnswerID)
                it.end_timestamp = DateUtils2.format(Date())
                // When correctIds is null, user_action and answer statuses keep their previous
                // values.
                if (it.correctIds != null) {
                    val correctIds = RxUtils.mapList(it.correctIds as List<RealmInteger>) { it.value }

                    //if user answer is same as correct answer
                    //Here we ignore id sets' absolute order
                    if (HashSet(correctIds) == HashSet(userAnswerID)) {
                        it.user_action = AnswerAction.CORRECT.toString()
                    } else
                    //if two sets aren't equal mark user answer as wrong
                        it.user_action = AnswerAction.WRONG.toString()
                    // Every correct answer is marked CORRECT even if the user did not pick it.
                    // WRONG marks only picked answers outside the correct ids.
                    it.answers.forEach { answer ->
                        if(correctIds.contains(answer.id))
                            answer.setStatus(AnswerAction.CORRECT)
                        else if(userAnswerID.contains(answer.id))
                            answer.setStatus(AnswerAction.WRONG)
                        else answer.setStatus(AnswerAction.NO_ACTION)
                    }
                }
            }
            return this
        } else {
            Logger.warn("Context is null during a realm writing")
            return this
        }
    }

    fun recordAction(action: AnswerAction): QuestionEditor {
        transact {
            it.is_answered = true
            it.user_action = action.toString()
            it.end_timestamp = DateUtils2.format(Date())
        }
        return this
    }

    fun stampEndTime(question: Question): Question {
        question.end_timestamp = DateUtils2.format(Date())
        return question
    }

    fun stampStartTime(question: Question): Question {
        // An existing start time is kept, so repeated calls never move it.
        if (question.start_timestamp != null) return question
        question.start_timestamp = DateUtils2.format(Date())
        return question
    }

    /**
     * Submit explanation feedback.
     */
    fun submitExplanationFeedback(p: Int?) : Question ?{
        return transact {
            it.explanationFeedback = p
        }
    }

    /**
     * Submit question feedback.
     */
    fun submitQuestionFeedback(p: Int?) : Question ? {
        return transact {
            it.questionFeedback = p
        }
    }


    /**
     * EditorFunction will be applied to Realm_Instance which execute the
     * block then return a new question which is a copy of original one
     */
    fun transact(block: (Question) -> Unit): Question? {
        val realm = DataHelper.getInstance().defaultInstance
        try {
            realm.beginTransaction()
            // The block mutates the held question while the transaction is open. A null question
            // throws NullPointerException here.
            block(question!!)
            question = realm.copyToRealmOrUpdate(question!!)
            realm.commitTransaction()
        } finally {
            if (realm.isInTransaction) realm.cancelTransaction()
            DataHelper.getInstance().closeInstance(realm)
        }
        return question
    }

    fun getExplanationText(): Spanned {
        // A null or empty description gives an empty Spanned instead of throwing.
        return HtmlCompat.fromHtml(if (question?.explanation?.description.isNullOrEmpty()) "" else question!!.explanation?.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY);

    }

    fun getDescriptionText(): Spanned {
        return Html.fromHtml(question!!.description)
    }

    fun request(): QuestionEditor {
        transact{
            // stampStartTime edits and returns the same object, so the reassignment leaves
            // question in place.
            question = stampStartTime(question!!)
            it.user_action = AnswerAction.REQUESTED.toString()
            question!!
        }
        return this
    }

    fun isAnswered(): Boolean {
        // A null flag counts as not answered.
        return question!!.is_answered ?: false
    }

    fun getStartTimestamp(): String {
        return question!!.start_timestamp
    }

    fun getEndTimestamp(): String {
        return question!!.end_timestamp
    }

    fun reset(): QuestionEditor {
        transact {
            it.is_answered = false
            // Because stampStartTime skips set values, reset keeps the original start time.
            question = stampStartTime(question!!)
            it.user_action = AnswerAction.NO_ACTION.toString()
        }
        return this
    }

    fun finish(): Question? {
        return transact {
            question = stampEndTime(question!!)
        }
    }



}
