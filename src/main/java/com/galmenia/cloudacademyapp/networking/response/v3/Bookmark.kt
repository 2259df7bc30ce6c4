/*
 * Passes a bookmark's single nullable course string between Android components as a Parcelable.
 * writeToParcel writes it and CREATOR reads it back in the same order, so the two must change
 * together.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The user's bookmark on an entity; course holds the session id it was made in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Bookmark(var course: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(course)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bookmark> = object : Parcelable.Creator<Bookmark> {
            override fun createFromParcel(source: Parcel): Bookmark = Bookmark(source.readString())
            override fun newArray(size: Int): Array<Bookmark?> = arrayOfNulls(size)
        }
    }
}
