package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A v3 training-plan assignment of the user. status is the v3 numeric status. Unknown keys are
 * ignored and every field defaults to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AssessmentResponse(
    @JsonProperty("id")
    val id: Int? = null,

    @JsonProperty("assignment")
    val assignment: Assessment? = null,

    @JsonProperty("creator")
    val creator: Creator? = null,

    @JsonProperty("status")
    val status: Int? = null,

    @JsonProperty("progress")
    val progress: AssessmentProgress? = null,

    @JsonProperty("completion_date")
    val completionDate: String? = null,

    @JsonProperty("due_date")
    val dueDate: String? = null,

    @JsonProperty("creation_date")
    val creationDate: String? = null
)
