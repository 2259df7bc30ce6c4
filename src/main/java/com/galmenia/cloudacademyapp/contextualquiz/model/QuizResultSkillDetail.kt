/*
 * Holds a skill score, a score_delta that may be null, and a message.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

import com.fasterxml.jackson.annotation.JsonProperty

class QuizResultSkillDetail(
    val score: Int,

    @JsonProperty("score_delta")
    val scoreDelta: Int?,

    val message: SkillNodeMessage
)
