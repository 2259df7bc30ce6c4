/*
 * Groups six optional nested objects from a JSON response (compound id, feedback, bookmark,
 * report, progress and stats) and carries them through an Android Parcel. For each of the six, in
 * a fixed order, writeToParcel writes an int presence flag, 0 for null and 1 otherwise, followed
 * by that object's own parcel data. CREATOR reads the flags back in the same order and hands the
 * parcel to each nested type's CREATOR. feedback, bookmark and progress are var, so they can be
 * replaced after decoding.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are dropped instead of making the decode fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class InteractionResponse(
    @JsonProperty("compound_id") val compoundId: CompoundID? = null,
    var feedback: Feedback? = null,
    var bookmark: Bookmark? = null,
    val report: Report? = null,
    @JsonProperty("progress") var progress: ProgressData? = null,
    @JsonProperty("stats") val statistics: Statistics? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: with compoundId null and only feedback set, the parcel holds 0, then 1 followed by
     * Feedback's data, then 0, 0, 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if (compoundId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                compoundId.writeToParcel(this, flags)
            }
            if (feedback == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // feedback is a var, so Kotlin cannot smart-cast it after the null check and needs
                // the safe call. The val fields compoundId, report and statistics are called
                // directly.
                feedback?.writeToParcel(this, flags)
            }
            if (bookmark == null) {
                writeInt(0)
            } else {
                writeInt(1)
                bookmark?.writeToParcel(this, flags)
            }
            if (report == null) {
                writeInt(0)
            } else {
                writeInt(1)
                report.writeToParcel(this, flags)
            }
            if (progress == null) {
                writeInt(0)
            } else {
                writeInt(1)
                progress?.writeToParcel(this, flags)
            }
            if (statistics == null) {
                writeInt(0)
            } else {
                writeInt(1)
                statistics.writeToParcel(this, flags)
            }
        }
    }


    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<InteractionResponse> = object : Parcelable.Creator<InteractionResponse> {
            override fun createFromParcel(parcel: Parcel): InteractionResponse {
                // Kotlin evaluates arguments left to right, so each readInt comes just before its
                // matching nested read. This order must match writeToParcel, or every later field
                // is misread.
                return InteractionResponse(
                    if(parcel.readInt() == 0) null else CompoundID.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else Feedback.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else Bookmark.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else Report.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ProgressData.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else Statistics.CREATOR.createFromParcel(parcel)
                )
            }

            // Android calls this when it rebuilds arrays of this type; each slot starts as null.
            override fun newArray(size: Int): Array<InteractionResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
