/*
 * Wraps an API reply made of a result string and an optional Session. It is parceled as a string
 * followed by writeParcelable. That call records the object's class so that readParcelable, given
 * Session's class loader, can locate Session.CREATOR.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SessionResponse(
    val result: String? = null,
    val session: Session? = null
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<Session>(Session::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(result)
        // Passes 0 rather than the incoming flags to the nested Session.
        writeParcelable(session, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SessionResponse> =
            object : Parcelable.Creator<SessionResponse> {
                override fun createFromParcel(source: Parcel): SessionResponse = SessionResponse(source)
                override fun newArray(size: Int): Array<SessionResponse?> = arrayOfNulls(size)
            }
    }
}
