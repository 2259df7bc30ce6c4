/*
 * A user's profile fields are deserialized by Jackson and written to a Parcel in a fixed order,
 * which createFromParcel reads back in the same order.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Creator(
    @field:JsonProperty("last_name")
    val lastName: String? = null,

    @field:JsonProperty("id")
    val id: Int? = null,

    @field:JsonProperty("avatar")
    val avatar: String? = null,

    @field:JsonProperty("first_name")
    val firstName: String? = null,

    @field:JsonProperty("email")
    val email: String? = null,

    @field:JsonProperty("username")
    val username: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(writeTo: Parcel, flags: Int) = with(writeTo) {
        writeString(lastName)
        // Presence flag followed by the value when the id is set
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        writeString(avatar)
        writeString(firstName)
        writeString(email)
        writeString(username)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<Creator> {
        override fun createFromParcel(parcel: Parcel): Creator {
            // Kotlin evaluates arguments left to right, so the presence flag is read before the
            // id. A flag of 0 gives null and reads no value, which keeps the later strings
            // aligned. For example, id 42 is written as 1 then 42, and read back as 42.
            return Creator(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Creator?> {
            return arrayOfNulls(size)
        }
    }
}
