package com.galmenia.cloudacademyapp.search.models

import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.question.model.Answer
import com.galmenia.cloudacademyapp.search.SearchDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/*
 * This model class encapsulates all the fields returned by a single hit for a search.
 */

@JsonDeserialize(using = SearchDeserializer::class)
open class SearchItem(
        val compoundID: CompoundID,

        val parentObj: Entity?,

        val title: String,

        val typeLabel: String?,

        val shortDescription: String?,

        val rating: Double?,

        val difficultyLabel: String?,

        val difficulty: List<String>?,

        val category: String?,

        val domains: List<String>?,

        val answers: List<Answer>?,

        val correctAnswerCount: Int?,

        val link: String?
) {
    /*
     * Using the default constructor with all default properties
     */
    constructor() : this(
            compoundID = CompoundID(),
            parentObj = null,
            title = "",
            typeLabel = null,
            shortDescription = null,
            rating = null,
            difficultyLabel = null,
            difficulty = emptyList(),
            category = null,
            domains = null,
            answers = null,
            link = null,
            correctAnswerCount = null
    )
}
