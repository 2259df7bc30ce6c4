/*
 * Holds a feedback record that Jackson reads from snake_case JSON keys, skipping unknown keys, and
 * lets the record be passed between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and each nullable Int is preceded by a 0/1 presence flag.
 * Creator.createFromParcel reads them back in that same order, so the two methods must always
 * change together. isPositive tests the rating against FeedbackRating.POSITIVE.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Feedback(
        @field:JsonProperty("entity_type") val entityType: String? = null,
        @field:JsonProperty("company_id") val companyId: String? = null,
        @field:JsonProperty("entity_session_id") var entitySessionId: String? = null,
        val context: String? = null,
        var rating: Int? = null,
        val id: Int? = null,
        @field:JsonProperty("entity_id") val entityId: Int? = null,
        val user: Int? = null,
        @field:JsonProperty("context_entity_id") val entityContextId: String? = null,
        @field:JsonProperty("context_entity_type") val entityContextType: String? = null
) : Parcelable {

    fun isPositive(): Boolean {
        // A rating of 5 gives true. A rating of 1, any other value, or null gives false.
        return rating == FeedbackRating.POSITIVE.rating
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityType)
        parcel.writeString(companyId)
        parcel.writeString(entitySessionId)
        parcel.writeString(context)
        // The presence flag lets null survive the round trip. A null rating writes a single 0,
        // while a rating of 3 writes 1 and then 3.
        if (rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rating!!)
        }
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (entityId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(entityId)
        }
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(user)
        }
        // The strings come last here, so the reader must also read them last.
        parcel.writeString(entityContextId)
        parcel.writeString(entityContextType)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Feedback> {
        override fun createFromParcel(parcel: Parcel): Feedback {
            // Arguments run in the order written, so each flag is read before its value, and a
            // value is read only when its flag is nonzero. Reading in any other order than
            // writeToParcel shifts every later field.
            return Feedback(
                    entityType = parcel.readString(),
                    companyId = parcel.readString(),
                    entitySessionId = parcel.readString(),
                    context = parcel.readString(),
                    rating = if (parcel.readInt() == 0) null else parcel.readInt(),
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    entityId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    user = if (parcel.readInt() == 0) null else parcel.readInt(),
                    entityContextId = parcel.readString(),
                    entityContextType = parcel.readString()
            )
        }

        /**
         * Needed so the Parcelable framework can build typed arrays of this class.
         */
        override fun newArray(size: Int): Array<Feedback?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Feedback> = Creator()
    }
}
