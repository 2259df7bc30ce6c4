/*
 * Describes a skill by id, title, slug and type, with its details read from the JSON key values.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

import com.fasterxml.jackson.annotation.JsonProperty

class QuizResultSkill(
    var id: Int,
    var title: String,
    var slug: String,
    var type: String,
    @JsonProperty("values")
    var details: QuizResultSkillDetail,
)
