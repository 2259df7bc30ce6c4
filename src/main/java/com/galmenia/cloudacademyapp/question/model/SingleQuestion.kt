/*
 * Models one question with its answers and optional explanation. Jackson builds it through
 * QuestionDeserializer, a second constructor builds it from a SearchItem, and it travels between
 * components as a Parcel. Answers and the explanation are written inline by calling their own
 * parcel methods, so all three classes must keep their field orders in step.
 */
package com.galmenia.cloudacademyapp.question.model

import android.os.Parcel
import android.os.Parcelable
import com.galmenia.cloudacademyapp.question.deserializers.QuestionDeserializer
import com.galmenia.cloudacademyapp.search.models.SearchItem
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * Jackson sends reading this type to QuestionDeserializer, so the JsonProperty names below do not
 * steer deserialization.
 */
@JsonDeserialize(using = QuestionDeserializer::class)
class SingleQuestion(
    @JsonProperty("id")
    val id: Int,

    @JsonProperty("title")
    val description: String,

    @JsonProperty("platform")
    val platform: String?,

    @JsonProperty("domain")
    val domains: List<String>?,

    @JsonProperty("difficulty_label")
    val difficulty: String?,

    @JsonProperty("answers")
    val answers: List<Answer>,

    @JsonProperty("correct_answers_count")
    val correctAnswersCount: Int,

    @JsonProperty("explanation")
    var explanation: Explanation?

) : Parcelable {
    /**
     * The entity id is narrowed to Int, and a null entityId, answers or correctAnswerCount throws
     * through !!. The explanation starts out null.
     */
    constructor(searchItem: SearchItem) : this(
        searchItem.compoundID.entityId!!.toInt(),
        searchItem.title,
        searchItem.category,
        searchItem.domains,
        searchItem.difficultyLabel,
        searchItem.answers!!,
        searchItem.correctAnswerCount!!,
        null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(description)
        parcel.writeString(platform)
        parcel.writeStringList(domains)
        parcel.writeString(difficulty)
        // The list is written as a count and then each answer, so two answers produce the count 2
        // followed by two answer records.
        parcel.writeInt(answers.size)
        answers.forEach { answer -> answer.writeToParcel(parcel, flags) }
        parcel.writeInt(correctAnswersCount)
        // A presence flag comes before the explanation so the reader can tell whether any
        // explanation bytes follow.
        explanation?.also {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SingleQuestion> {
        /**
         * Fields are read back in exactly the order writeToParcel wrote them, and the answer count
         * decides how many Answer records are taken off the parcel.
         */
        override fun createFromParcel(parcel: Parcel): SingleQuestion {
            val id = parcel.readInt()
            val description = parcel.readString()!!
            val platform = parcel.readString()
            val domains = parcel.createStringArrayList()
            val difficulty = parcel.readString()
            val answersCount = parcel.readInt()
            val answers = ArrayList<Answer>(answersCount)
            for (i in 0 until answersCount) {
                answers.add(Answer.CREATOR.createFromParcel(parcel))
            }
            val correctAnswersCount = parcel.readInt()
            // A flag of 0 means no explanation bytes follow, so nothing more is read.
            val explanation = if (parcel.readInt() == 0) null else Explanation.CREATOR.createFromParcel(parcel)
            return SingleQuestion(
                id,
                description,
                platform,
                domains,
                difficulty,
                answers,
                correctAnswersCount,
                explanation
            )
        }

        override fun newArray(size: Int): Array<SingleQuestion?> {
            return arrayOfNulls(size)
        }
    }
}
