/*
 * Login reply parsed by Jackson, where the JSON detail key fills message, with hand-written
 * Parcelable support in place of @Parcelize. writeToParcel and the Parcel constructor must keep
 * the same field order, because the strings are read back by position.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class NewLoginResponse(
        @JsonProperty("detail") var message: String?,
        var access_key: String?,
        var secret_key: String?,
        var token: String) : Parcelable{
    /**
     * Reads the fields in write order, and the !! throws if the token slot held null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()!!) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(access_key)
        dest.writeString(secret_key)
        dest.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewLoginResponse> = object : Parcelable.Creator<NewLoginResponse> {
            override fun createFromParcel(source: Parcel): NewLoginResponse {
                return NewLoginResponse(source)
            }

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<NewLoginResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
