/*
 * Holds one step's status, dates, progress, position and average score from JSON, ignoring unknown
 * keys, and writes them to a Parcel in a fixed sequence that createFromParcel reads back in the
 * same order.
 */
package com.galmenia.cloudacademyapp.networking.response.v5

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AssignmentStepDetail(

    @JsonProperty("status")
    val status: Assignment.Status,

    @JsonProperty("end_date")
    val endDate: String? = null,

    @JsonProperty("progress")
    val progress: Double = 0.0,

    @JsonProperty("position")
    val position: Int = -1,

    @JsonProperty("last_activity_date")
    val lastActivityDate: String? = null,

    @JsonProperty("average_score")
    val avgScore: Double = 0.0

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The status is stored as its enum constant name; valueOf on the read side turns it back
        // and throws IllegalArgumentException for a name that is not a constant.
        parcel.writeString(status.name)
        // writeString accepts null, so nullable Strings need no presence marker, unlike the
        // nullable Ints in UserAssignment.
        parcel.writeString(endDate)
        parcel.writeDouble(progress)
        parcel.writeInt(position)
        parcel.writeString(lastActivityDate)
        parcel.writeDouble(avgScore)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AssignmentStepDetail> {
        override fun createFromParcel(parcel: Parcel) = AssignmentStepDetail(
            Assignment.Status.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readDouble()
        )

        override fun newArray(size: Int) = arrayOfNulls<AssignmentStepDetail?>(size)
    }
}
