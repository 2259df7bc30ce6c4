/*
 * Holds one answered quiz question: its correct ids, selected ids, session id, question id and
 * explanation. Jackson reads it from JSON, and it is passed between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must keep the same field order and
 * encoding. Each nullable value is prefixed by 0 for null or 1 for present, and each list then
 * carries its size followed by its elements.
 */
package com.galmenia.cloudacademyapp.models

import android.os.Parcel
import android.os.Parcelable
import com.galmenia.cloudacademyapp.networking.response.v3.ExplanationDeserializer
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonIgnoreProperties(ignoreUnknown = true)
class QuestionLite(
    @param:JsonProperty("correct_answers") var correct_ids: List<Int>? = null,
    @param:JsonProperty("quiz_session_question_id") var quizSessionQuestionId: Int? = null,
    var question_id: String? = null,
    @param:JsonDeserialize(using = ExplanationDeserializer::class)
    var explanation: RealmExplanation? = null,
    @param:JsonProperty("selected_answers_ids") var user_response: List<Int>? = null
) : Parcelable {

    /**
     * Compared as sets, so order and duplicates are ignored: [2,1] against [1,2,2] is true. Both
     * null is true; only one null is false.
     */
    fun isCorrect() = correct_ids?.toSet() == user_response?.toSet()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Copied to a local so the mutable property can be smart-cast; for example, [3,7] is
            // written as 1, 2, 3, 7 and null as 0.
            val correctIds = correct_ids
            if (correctIds == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(correctIds.size)
                for (number in correctIds) {
                    writeInt(number)
                }
            }

            if (quizSessionQuestionId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The explicit cast is needed because a mutable property cannot be smart-cast
                // after the null check.
                writeInt(quizSessionQuestionId as Int)
            }

            writeString(question_id)
            // Parcel encodes a null explanation so that readParcelable returns null for it.
            writeParcelable(explanation, flags)

            val userResponse = user_response
            if (userResponse == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(userResponse.size)
                for (number in userResponse) {
                    writeInt(number)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<QuestionLite> {
        override fun createFromParcel(parcel: Parcel): QuestionLite {
            // Reads must mirror the writes exactly; reading out of order shifts every following
            // value.
            val correctIds = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Int>(size).also {
                    for (i in 0 until size) {
                        it.add(parcel.readInt())
                    }
                }
            }
            val quizSessionQuestionId = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val questionId = parcel.readString()
            // The class loader lets the framework locate RealmExplanation when rebuilding it.
            val explanation = parcel.readParcelable<RealmExplanation>(QuestionLite::class.java.classLoader)
            val userResponse = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Int>(size).also {
                    for (i in 0 until size) {
                        it.add(parcel.readInt())
                    }
                }
            }
            return QuestionLite(correctIds, quizSessionQuestionId, questionId, explanation, userResponse)
        }

        override fun newArray(size: Int): Array<QuestionLite?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionLite> = Creator()
    }
}
