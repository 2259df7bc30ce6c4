/*
 * Holds a user record parsed by Jackson and parcels it field by field. The nested Creator rebuilds
 * it in the same order and is reached through the static CREATOR.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LastModifier(
    @field:JsonProperty("last_name")  val lastName: String? = null,
    @field:JsonProperty("id")  val id: Int? = null,
    @field:JsonProperty("avatar")  val avatar: String? = null,
    @field:JsonProperty("first_name")  val firstName: String? = null,
    @field:JsonProperty("email")  val email: String? = null,
    @field:JsonProperty("username")  val username: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lastName)
        // The nullable id is preceded by a flag, 1 for present and 0 for null, because writeInt
        // cannot carry null. The strings need no flag since writeString accepts null.
        id?.let {
            dest.writeInt(1)
            dest.writeInt(id!!)
        } ?: dest.writeInt(0)
        dest.writeString(avatar)
        dest.writeString(firstName)
        dest.writeString(email)
        dest.writeString(username)
    }

    class Creator : Parcelable.Creator<LastModifier> {
        override fun createFromParcel(parcel: Parcel): LastModifier {
            // Arguments are read left to right, so the flag and id are consumed between lastName
            // and avatar, just as they were written.
            return LastModifier(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LastModifier?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastModifier> = Creator()
    }
}
