/*
 * Pairs an Entity with an optional per-user detail taken from the JSON key "user_assignment_step",
 * and parcels them as entity first, then a 0/1 marker and, only when 1, the detail.
 */
package com.galmenia.cloudacademyapp.networking.response.v5

import android.os.Parcel
import android.os.Parcelable

import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.fasterxml.jackson.annotation.JsonProperty

class AssignmentStep(

    val entity: Entity,

    @JsonProperty("user_assignment_step")
    val stepDetail: AssignmentStepDetail? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        entity.writeToParcel(parcel, flags)
        // A 0/1 marker tells whether the detail follows
        if (stepDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stepDetail.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AssignmentStep> {
        /**
         * Kotlin evaluates the arguments left to right, so the entity is read before the marker,
         * matching the write order.
         */
        override fun createFromParcel(parcel: Parcel) = AssignmentStep(
            Entity.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else AssignmentStepDetail.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<AssignmentStep?>(size)
    }
}
