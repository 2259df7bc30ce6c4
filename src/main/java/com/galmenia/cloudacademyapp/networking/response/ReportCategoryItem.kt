/*
 * Carries one report category parsed from JSON and parcels its six fields. createFromParcel must
 * mirror the order in which writeToParcel writes them.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ReportCategoryItem(var id: Int,
                         var position: Int,
                         var label: String,
                         var entity_type: String,
                         var is_active: Boolean,
                         var allowed_comment:Boolean): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeString(label)
        parcel.writeString(entity_type)
        // Each boolean is stored as an int, 1 or 0, and read back as true for any nonzero value.
        parcel.writeInt(if (is_active) 1 else 0)
        parcel.writeInt(if (allowed_comment) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportCategoryItem> {
        override fun createFromParcel(parcel: Parcel): ReportCategoryItem {
            // label and entity_type are written non-null, so the !! reads succeed for any parcel
            // produced by writeToParcel.
            return ReportCategoryItem(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ReportCategoryItem?> {
            return arrayOfNulls(size)
        }
    }

}
