/*
 * Describes a typed item with an optional name and size, and parcels it so the nested Creator can
 * rebuild it.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Metadata(
        val type: String,
        val name: String?,
        val size: Long?) :
        Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        // size is a Long, so the presence flag is an Int but the value goes through writeLong. For
        // example, 2048 writes 1 then 2048L, and null writes only 0.
        size?.let {
            parcel.writeInt(1)
            parcel.writeLong(size)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Metadata> {
        override fun createFromParcel(parcel: Parcel): Metadata {
            // type is non-nullable, so its string read is asserted with !! before construction.
            return Metadata(parcel.readString()!!, parcel.readString(), if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<Metadata?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Metadata> = Creator()
    }
}
