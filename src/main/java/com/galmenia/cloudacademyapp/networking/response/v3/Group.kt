/*
 * Holds a group id and title that Jackson reads from JSON, skipping unknown keys, plus a mutable
 * viewType. It also lets a group be passed between Android components as a Parcelable. The
 * nullable Ints are each written as a presence flag followed by the value, and Creator reads the
 * fields back in the same order.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Group(
    @field:JsonProperty("id")
    val id: Int? = null,
    var viewType: Int? = null,
    @field:JsonProperty("title")
    val title: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, an id of 7 writes 1 and then 7, while a null id writes only 0.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (viewType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(viewType!!)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            // The read order must mirror writeToParcel: id flag, id, viewType flag, viewType, and
            // then title.
            return Group(
                id = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                viewType = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                title = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android's Parcel needs this static field to rebuild a Group.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Group> = Creator()
    }
}
