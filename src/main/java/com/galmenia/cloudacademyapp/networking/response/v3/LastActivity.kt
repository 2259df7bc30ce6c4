/*
 * Holds an activity record parsed by Jackson, with nullable numeric fields, and parcels it by
 * hand. Each nullable Int is written as a presence flag and then its value. The nested Creator
 * reads the fields back in the same sequence and is exposed through the static CREATOR.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LastActivity(
        @field:JsonProperty("activity_end") var activityEnd: Int? = null,
        @field:JsonProperty("call_context")  val callContext: String? = null,
        @field:JsonProperty("progress")  var progress: Int? = null,
        @field:JsonProperty("activity_start")  val activityStart: Int? = null,
        @field:JsonProperty("time_spent")  var timeSpent: Int? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 1 means a value follows and flag 0 means null. For example, progress = 40 writes 1
        // then 40, while a null progress writes only 0.
        activityEnd?.let {
            dest.writeInt(1)
            dest.writeInt(activityEnd!!)
        } ?: dest.writeInt(0)
        dest.writeString(callContext)
        progress?.let {
            dest.writeInt(1)
            dest.writeInt(progress!!)
        } ?: dest.writeInt(0)
        activityStart?.let {
            dest.writeInt(1)
            dest.writeInt(activityStart!!)
        } ?: dest.writeInt(0)
        timeSpent?.let {
            dest.writeInt(1)
            dest.writeInt(timeSpent!!)
        } ?: dest.writeInt(0)
    }

    class Creator : Parcelable.Creator<LastActivity> {
        override fun createFromParcel(parcel: Parcel): LastActivity {
            // Kotlin evaluates arguments left to right, so each flag read is followed at once by
            // its value read. This matches the write order: activityEnd, callContext, progress,
            // activityStart, timeSpent.
            return LastActivity(if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<LastActivity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastActivity> = Creator()
    }

}
