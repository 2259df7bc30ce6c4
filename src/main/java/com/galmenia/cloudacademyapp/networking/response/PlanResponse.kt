/*
 * Holds a plan's code and name parsed from JSON, and parcels them as two nullable strings that are
 * read back in the order they were written.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PlanResponse(var code: String?,
                        var name: String?) :
  Parcelable {

  /**
   * writeString accepts null, so a missing code or name round-trips as null.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(code)
    parcel.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PlanResponse> {
    override fun createFromParcel(parcel: Parcel): PlanResponse {
      return PlanResponse(
        parcel.readString(),
        parcel.readString())
    }

    override fun newArray(size: Int): Array<PlanResponse?> {
      return arrayOfNulls(size)
    }
  }
}
