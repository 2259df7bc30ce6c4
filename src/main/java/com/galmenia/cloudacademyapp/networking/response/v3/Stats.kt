/*
 * Holds course, laboratory and learning path totals and their student counts, mapped by Jackson
 * from snake_case JSON keys with unknown keys ignored. It is sent between Android components as a
 * Parcelable. Every count defaults to null and is encoded as a 0 flag when absent, or as a 1 flag
 * followed by the value when present. writeToParcel and the private constructor must walk the six
 * fields in the same order, or values shift into the wrong properties.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Stats(
    @field:JsonProperty("course_student_count")
    val courseStudentCount: Int? = null,
    @field:JsonProperty("laboratory_count")
    val laboratoryCount: Int? = null,
    @field:JsonProperty("laboratory_student_count")
    val laboratoryStudentCount: Int? = null,
    @field:JsonProperty("course_count")
    val courseCount: Int? = null,
    @field:JsonProperty("learning_path_student_count")
    val learningPathStudentCount: Int? = null,
    @field:JsonProperty("learning_path_count")
    val learningPathCount: Int? = null
) : Parcelable {
    /**
     * A present field takes two ints and an absent one takes one. With only courseCount = 12 set,
     * the parcel holds 0, 0, 0, 1, 12, 0, 0, and each flag decides whether the following int is
     * read as a value.
     */
    private constructor(parcel: Parcel) : this(
        courseStudentCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        laboratoryCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        laboratoryStudentCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        courseCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        learningPathStudentCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        learningPathCount = if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (courseStudentCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(courseStudentCount)
        }
        if (laboratoryCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(laboratoryCount)
        }
        if (laboratoryStudentCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(laboratoryStudentCount)
        }
        if (courseCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(courseCount)
        }
        if (learningPathStudentCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(learningPathStudentCount)
        }
        if (learningPathCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(learningPathCount)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Stats> {
            override fun createFromParcel(parcel: Parcel) = Stats(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Stats>(size)
        }
    }
}
