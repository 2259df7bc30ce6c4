/*
 * Holds the explanation attached to a question, bound from JSON, and carries it through a Parcel.
 * The nullable questionId is written with a presence flag so the reader knows whether an int
 * follows.
 */
package com.galmenia.cloudacademyapp.question.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

class Explanation(
    @JsonProperty("id")
    var questionId: Int?,

    @JsonProperty("description")
    val description: String,

    @JsonProperty("documentation_url")
    val learnMoreUrl: String?
) : Parcelable {

    /**
     * A flag of 1 is followed by the id, while 0 stands alone, so a null id takes one int and a
     * present id takes two.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        questionId?.also {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(description)
        parcel.writeString(learnMoreUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Explanation> {
        /**
         * The flag is read first and the id only when it is non-zero, which mirrors writeToParcel.
         * A null description read back throws through !!.
         */
        override fun createFromParcel(parcel: Parcel): Explanation {
            return Explanation(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<Explanation?> {
            return arrayOfNulls(size)
        }
    }

}
