/*
 * Holds the assignment-level metadata that Jackson reads from JSON. Unknown fields are ignored.
 * Parcelize lets it travel inside an Assignment.
 */
package com.galmenia.cloudacademyapp.networking.response.v5

import android.os.Parcelable
import com.galmenia.cloudacademyapp.networking.response.v3.Creator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AssignmentData(
    val id: Int,
    val name: String? = null,
    val assigner: Creator? = null,
    @JsonProperty("auto_nudge")
    val isAutoNudgeEnabled: Boolean,

    @JsonProperty("due_date")
    val dueDate: String?,

    @JsonProperty("assignment_type")
    val assignmentType: Assignment.Type = Assignment.Type.TRAINING_ASSIGNMENT,

    @JsonProperty("training_objectives")
    val trainingObjective: String? = null
) : Parcelable
