/*
 * Models one assignment as shared assignment data plus the user's own progress. Jackson maps it
 * from JSON, and it moves between Android components as a Parcelable. The secondary constructor
 * converts a legacy v3 response. It maps the numeric status through Status.getFromIdentifier and
 * normalizes dates with convertToNewFormat. It drops steps that lack an entity and gives every
 * kept step the response's overall status. Step counts are derived on read from the steps list,
 * and DiffUtil lets list adapters compare instances.
 */
package com.galmenia.cloudacademyapp.networking.response.v5

import android.os.Parcelable
import com.galmenia.cloudacademyapp.networking.response.v3.AssessmentResponse
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import kotlinx.parcelize.Parcelize
import java.text.ParseException
import kotlin.math.abs
import app.util.DateUtils

@Parcelize
data class Assignment(
    val assignment: AssignmentData,

    @JsonProperty("user_assignment")
    val userAssignment: UserAssignment
) : Parcelable {

    // Builds the v5 model from a legacy v3 assessment response
    @Throws(ParseException::class)
    constructor(oldResponse: AssessmentResponse) : this(
        AssignmentData(
            id = oldResponse.id ?: -1,
            name = oldResponse.assignment?.title,
            assigner = oldResponse.creator,
            isAutoNudgeEnabled = false,
            dueDate = null,
            assignmentType = Assignment.Type.TRAINING_ASSIGNMENT,
        ),
        UserAssignment(
            status = Assignment.Status.getFromIdentifier(oldResponse.status ?: -1),
            assessedStepsCount = oldResponse.progress?.passedExams?.toInt() ?: 0,
            assessableStepsCount = oldResponse.progress?.totalExams ?: 0,
            paceOffset = oldResponse.progress?.paceOffset ?: 0,
            endDate = convertToNewFormat(oldResponse.completionDate),
            dueDate = convertToNewFormat(oldResponse.dueDate),
            progress = oldResponse.progress?.completeness ?: 0.0,
            position = oldResponse.assignment?.position ?: 0,
            avgScore = oldResponse.progress?.avgScore ?: 0.0,
            creationDate = oldResponse.creationDate,
            steps = oldResponse.assignment?.steps?.mapNotNull { assessment ->
                AssignmentStep(
                    entity = assessment?.entity ?: return@mapNotNull null,
                    stepDetail = AssignmentStepDetail(
                        status = Assignment.Status.getFromIdentifier(oldResponse.status ?: -1),
                        progress = assessment?.consumption?.progressCompleteness ?: 0.0
                    )
                )
            }
        )
    )

    /**
     * raw is the value written to JSON. Only ARCHIVED, COMPLETED and ACTIVE carry a v3 numeric
     * identifier; the rest keep the default -1.
     */
    enum class Status(@JsonValue val raw: String, val oldIdentifier: Int = -1) {
        ARCHIVED("archived", 1),
        COMPLETED("completed", 2),
        DELETED("deleted"),
        UPDATING("updating"),
        PUBLISHED("published"),
        READY("ready"),
        EXPIRED("expired"),
        INACTIVE("inactive"),
        ACTIVE("active", 0);

        companion object {

            /**
             * DELETED, UPDATING and PUBLISHED belong to none of these groups.
             */
            val ACTIVE_STATUS = arrayOf(
                ACTIVE
            )

            val PAST_STATUS = arrayOf(
                COMPLETED,
                ARCHIVED,
                EXPIRED
            )

            val UPCOMING_STATUS = arrayOf(
                INACTIVE,
                READY
            )

            /**
             * Throws NoSuchElementException when no constant has that raw value.
             */
            fun getFromRaw(raw: String) = values().first { it.raw == raw }

            // Unknown identifiers fall back to ARCHIVED
            fun getFromIdentifier(id: Int) = when (id) {
                // A missing v3 status arrives as -1, matches none of these branches, and so
                // becomes ARCHIVED.
                ACTIVE.oldIdentifier -> ACTIVE
                ARCHIVED.oldIdentifier -> ARCHIVED
                COMPLETED.oldIdentifier -> COMPLETED
                else -> ARCHIVED
            }
        }
    }

    enum class Type(@JsonValue val raw: String) {
        TRAINING_ASSIGNMENT("training"),
        SELF_ASSIGNMENT("individual_self")
    }

    /**
     * Counts only steps whose progress is exactly 100.0, so 99.9 is not counted; a null steps list
     * gives 0.
     */
    val completedSteps: Int
        get() = userAssignment.steps?.count {
            it.stepDetail?.progress == 100.0
        }?:0

    /**
     * Example: 5 steps with 2 complete gives abs(2 - 5) = 3. The result is never null despite the
     * nullable type.
     */
    val remainingSteps: Int?
        get() = abs(completedSteps - (userAssignment.steps?.size?:0))

    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<Assignment>() {
        // Identity uses only the assignment id, so a changed user progress is reported as a
        // content change rather than a new item.
        override fun areItemsTheSame(oldItem: Assignment, newItem: Assignment): Boolean = oldItem.assignment.id == newItem.assignment.id

        // Data class equality compares both the assignment and userAssignment parts.
        override fun areContentsTheSame(oldItem: Assignment, newItem: Assignment): Boolean = oldItem == newItem
    }

    companion object {
        /**
         * These names match the JSON keys that AssignmentData declares for auto-nudge and due
         * date.
         */
        const val PARAM_AUTO_NUDGE = "auto_nudge"
        const val PARAM_DUE_DATE = "due_date"
        const val PARAM_NAME = "name"
        const val PARAM_STATUS = "status"

        @Throws(ParseException::class)
        private fun convertToNewFormat(oldFormat: String?): String? = if (oldFormat == null) {
            null
        } else {
            // Appends a trailing Z when it is absent, so the parser sees a zone designator. The
            // value is re-formatted with the same DateUtils format, and a ParseException
            // propagates to the constructor.
            val dateWithZoneInfo = if (oldFormat.endsWith("Z")) oldFormat else "${oldFormat}Z"
            DateUtils.dateFormat().format(DateUtils.dateFormat().parse(dateWithZoneInfo))
        }
    }
}
