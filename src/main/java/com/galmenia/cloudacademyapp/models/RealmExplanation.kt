/*
 * Realm-stored explanation text and url that can also travel in a Parcel. writeToParcel writes
 * description then url, and Creator reads them back in that order.
 */
package com.galmenia.cloudacademyapp.models

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject

open class RealmExplanation : RealmObject, Parcelable {
    var description: String? = null
    var url: String? = null
    /**
     * Realm needs a no-argument constructor to create managed instances.
     */
    constructor()
    constructor(description: String? = null, url: String? = null) {
        this.description = description
        this.url = url
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(description)
            writeString(url)
        }
    }

    class Creator : Parcelable.Creator<RealmExplanation> {
        override fun createFromParcel(parcel: Parcel): RealmExplanation {
            return with(parcel) { RealmExplanation(readString(), readString()) }
        }

        override fun newArray(size: Int): Array<RealmExplanation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RealmExplanation> = Creator()
    }
}
