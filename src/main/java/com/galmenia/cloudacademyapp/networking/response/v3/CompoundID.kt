/*
 * An entity id is paired with its type, read from JSON by Jackson and passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must keep the same order for the
 * two strings.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CompoundID(
    @field:JsonProperty("entity_id") val entityId: String? = null,
    @field:JsonProperty("entity_type") val entityType: String? = null
) : Parcelable {

    // Two IDs are equal only when both parts are set and match.
    override fun equals(other: Any?): Boolean {
        if (other is CompoundID) {
            return entityId != null && entityId == other.entityId &&
                entityType != null && entityType == other.entityType
        }
        // Any other type falls through to reference equality, so it never matches.
        return super.equals(other)
    }

    /**
     * The parcel holds no file descriptors, so the content flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(writeTo: Parcel, flags: Int) = with(writeTo) {
        writeString(entityId)
        writeString(entityType)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<CompoundID> {
        /**
         * The two strings are read in the order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel) = CompoundID(
            parcel.readString(),
            parcel.readString()
        )


        override fun newArray(size: Int) = arrayOfNulls<CompoundID?>(size)
    }
}
