/*
 * Describes one user's assignment record (status, step counts, dates, progress, score, pace offset
 * and an optional list of AssignmentStep) read from JSON with unknown keys ignored. writeToParcel
 * flattens it in declaration order and createFromParcel rebuilds it through positional constructor
 * arguments in that same order, so adding, removing or reordering a field means changing both
 * sides together. Nullable Ints and the step list carry a 0/1 presence marker; nullable Strings
 * rely on writeString storing null directly.
 */
package com.galmenia.cloudacademyapp.networking.response.v5

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserAssignment(

    @JsonProperty("user_id")
    val userId: Int = -1,

    @JsonProperty("status")
    val status: Assignment.Status,

    @JsonProperty("account_id")
    val accountId: Int? = null,

    @JsonProperty("assessed_steps_count")
    val assessedStepsCount: Int? = null,

    @JsonProperty("assessable_steps_count")
    val assessableStepsCount: Int = -1,

    @JsonProperty("end_date")
    val endDate: String? = null,

    @JsonProperty("due_date")
    val dueDate: String? = null,

    @JsonProperty("progress")
    val progress: Double = 0.0,

    @JsonProperty("position")
    val position: Int = -1,

    @JsonProperty("last_activity_date")
    val lastActivityDate: String? = null,

    @JsonProperty("average_score")
    val avgScore: Double = 0.0,

    @JsonProperty("creation_date")
    val creationDate: String? = null,

    @JsonProperty("pace_offset")
    val paceOffset: Long = -1,

    val steps: List<AssignmentStep>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(status.name)
        // Parcel has no nullable Int, so each one is written as 0, or as 1 followed by the value;
        // an accountId of 42 becomes 1, 42.
        if (accountId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(accountId)
        }
        if (assessedStepsCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(assessedStepsCount)
        }
        parcel.writeInt(assessableStepsCount)
        parcel.writeString(endDate)
        parcel.writeString(dueDate)
        parcel.writeDouble(progress)
        parcel.writeInt(position)
        parcel.writeString(lastActivityDate)
        parcel.writeDouble(avgScore)
        parcel.writeString(creationDate)
        parcel.writeLong(paceOffset)
        // A 0/1 marker tells whether the list is present, followed by its size and items
        if (steps == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(steps.size)
            for (step in steps) {
                step.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserAssignment> {
        override fun createFromParcel(parcel: Parcel) = UserAssignment(
            parcel.readInt(),
            Assignment.Status.valueOf(parcel.readString()!!),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readLong(),
            if (parcel.readInt() == 0) null else {
                // A present but empty list is written as 1, 0 and comes back as an empty list, not
                // null.
                val size = parcel.readInt()
                val list = ArrayList<AssignmentStep>(size)
                repeat(size) {
                    // Each step consumes its entity, marker and optional detail, so the size read
                    // above must match the number written.
                    list.add(AssignmentStep.CREATOR.createFromParcel(parcel))
                }
                list
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<UserAssignment?>(size)
    }
}
