/*
 * Holds a lab step variable that Jackson builds through the annotated constructor, and flattens it
 * into a Parcel as three strings: type, value and key. The private factory at the end reads them
 * back in that order.
 */
package com.galmenia.cloudacademyapp.labs.steps.models

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

class LabStepVariable
    (@param:JsonProperty
     val type: String,
     @param:JsonProperty
     val value: String?,
     @param:JsonProperty
     val key: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(value)
        dest.writeString(key)
    }

    companion object CREATOR : Parcelable.Creator<LabStepVariable> {
        override fun createFromParcel(parcel: Parcel): LabStepVariable {
            return LabStepVariable(parcel)
        }

        override fun newArray(size: Int): Array<LabStepVariable?> {
            return arrayOfNulls(size)
        }
    }

}

/**
 * Only value may come back as null, because writeString carries a null through and this read keeps
 * it; the !! on type and key throws if those slots hold null.
 */
private fun LabStepVariable(parcel: Parcel): LabStepVariable {
    return LabStepVariable(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!
    )
}
