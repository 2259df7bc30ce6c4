/*
 * Holds a team's internal name and numeric id from the v3 response, and makes it Parcelable. The
 * name is stored as a string, followed by the id behind a presence flag. The Parcel constructor
 * reads them back in that same order.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TeamsItem(

        @field:JsonProperty("internal_name")
        val internalName: String? = null,

        @field:JsonProperty("id")
        val id: Int? = null
) : Parcelable {
    /**
     * The second value read is a presence flag: 0 gives a null id, and any other value means the
     * id follows.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().let {
                if (it == 0) null
                else parcel.readInt()
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(internalName)

        // Writes 1 and then the id, or a single 0 when the id is null, so id 7 becomes 1, 7.
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)


    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamsItem> {
        override fun createFromParcel(source: Parcel) = TeamsItem(source)
        override fun newArray(size: Int): Array<TeamsItem?> = arrayOfNulls(size)
    }


}
