/*
 * Holds feedback, student, bookmark and content-report counts that Jackson maps from snake_case
 * JSON keys, with unknown keys ignored, and parcels them for Android. Each nullable count is
 * written as a presence flag followed, only when present, by its value. The private constructor
 * reads the five fields back in the same order, so the write and read sequences must change
 * together.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Statistics(
    @JsonProperty("positive_feedback_count")
    var positiveFeedbackCount: Int? = 0,
    @JsonProperty("negative_feedback_count")
    var negativeFeedbackCount: Int? = 0,
    @JsonProperty("students_count")
    val studentsCount: Int? = 0,
    @JsonProperty("bookmarks_count")
    val bookmarksCount: Int? = 0,
    @JsonProperty("content_reports_count")
    val contentReportsCount: Int? = 0
) : Parcelable {
    /**
     * Each field reads a flag first and reads a second int only when the flag is non-zero. For
     * example, the ints 1, 5, 0 give positiveFeedbackCount 5 and negativeFeedbackCount null, and
     * the next flag belongs to studentsCount.
     */
    private constructor(parcel: Parcel) : this(
        positiveFeedbackCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        negativeFeedbackCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        studentsCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        bookmarksCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        contentReportsCount = if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (positiveFeedbackCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The two feedback counts are var, so Kotlin cannot smart-cast them after the null
            // check and needs !! here; the val counts below need no !!.
            writeInt(positiveFeedbackCount!!)
        }
        if (negativeFeedbackCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(negativeFeedbackCount!!)
        }
        if (studentsCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(studentsCount)
        }
        if (bookmarksCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(bookmarksCount)
        }
        if (contentReportsCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(contentReportsCount)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Statistics> {
            override fun createFromParcel(parcel: Parcel) = Statistics(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Statistics>(size)
        }
    }
}
