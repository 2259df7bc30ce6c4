/*
 * Carries a page of assignments, a count plus an optional list, read from the JSON keys "count"
 * and "results" with other keys skipped, and passes it between Android components as a Parcelable.
 * createFromParcel reads back in exactly the order writeToParcel writes: count, presence marker,
 * size, then each Assignment.
 */
package com.galmenia.cloudacademyapp.networking.response.v5

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
data class AssignmentResponse(

    @JsonProperty("count")
    val count: Int,

    @JsonProperty("results")
    val results: List<Assignment>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        // A 0/1 marker tells whether the list is present, followed by its size and items
        if (results == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(results.size)
            for (assignment in results) {
                assignment.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AssignmentResponse> {
        override fun createFromParcel(parcel: Parcel): AssignmentResponse {
            val count = parcel.readInt()
            // A 0 marker yields null rather than an empty list, so null and empty stay distinct; a
            // two-item list is written as 1, 2 and then two Assignment bodies.
            val results = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Assignment>(size)
                repeat(size) {
                    // Each read consumes exactly what assignment.writeToParcel wrote; any mismatch
                    // shifts every later read.
                    list.add(parcelableCreator<Assignment>().createFromParcel(parcel))
                }
                list
            }
            return AssignmentResponse(count, results)
        }

        override fun newArray(size: Int) = arrayOfNulls<AssignmentResponse?>(size)
    }
}
