/*
 * Holds one answer option bound from JSON and flattens it to a Parcel as id, description and
 * result in that order.
 */
package com.galmenia.cloudacademyapp.question.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class Answer(
    @JsonProperty("id")
    val id: Long,

    @JsonProperty("description")
    val description: String?,

    @JsonProperty("result")
    var result: String? = null
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel, or the fields come back
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(description)
        parcel.writeString(result)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Answer> {
        /**
         * Both strings may come back null, which is valid for these nullable fields.
         */
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
