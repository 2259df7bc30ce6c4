/*
 * Holds a role's optional numeric value and label parsed from JSON and parcels them, using a
 * leading flag because a null Int cannot be written directly.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RoleResponse(var value: Int?,
                        var label: String?) :
  Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // For example, value 5 writes 1 and then 5, while null writes only 0. The reader takes the
    // second int only after a nonzero flag.
    if (value != null) {
      parcel.writeInt(1)
      parcel.writeInt(value!!)
    } else {
      parcel.writeInt(0)
    }
    parcel.writeString(label)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<RoleResponse> {
    override fun createFromParcel(parcel: Parcel): RoleResponse {
      return RoleResponse(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString())
    }

    override fun newArray(size: Int): Array<RoleResponse?> {
      return arrayOfNulls(size)
    }
  }
}
