/*
 * Carries an assessment's progress figures, decoded from snake_case JSON by Jackson with unknown
 * keys dropped, and passed between Android components as a Parcelable. Each nullable number goes
 * into the parcel as an int flag, 0 for null and 1 for present, followed by its value only when
 * present. createFromParcel reads the fields back in the same order, so the two methods must
 * change together. paceLabel turns the signed offset in seconds into text.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class AssessmentProgress(
    @JsonProperty("completeness")
    val completeness: Double? = null,
    @JsonProperty("avg_score")
    val avgScore: Double? = null,
    @JsonProperty("passed_exams")
    val passedExams: Double? = null,
    @JsonProperty("total_exams")
    val totalExams: Int? = null,
    @JsonProperty("pace_offset")
    val paceOffset: Long = 0
): Parcelable {

    val paceLabel: String
        get() {

            // These are the days left after whole weeks, and they keep the offset's sign: -777600
            // s is -9 days, so days is -9 % 7 = -2.
            val days = (paceOffset / 86400) % 7
            // For -777600 s, weeks is -1, so the label reads "1 weeks 2 days behind".
            val weeks = (paceOffset / 604800)
            // within half a day (in seconds) counts as on track
            return if (Math.abs(paceOffset) <= 43200L) "on track"
            else (if(weeks != 0L) "${Math.abs(weeks)} weeks" else "") + " " + "${Math.abs(days)} days ${if (this.paceOffset < 0) "behind" else "ahead"}"
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (completeness == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(completeness)
        }
        if (avgScore == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(avgScore)
        }
        if (passedExams == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(passedExams)
        }
        if (totalExams == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(totalExams)
        }
        // paceOffset is never null, so it is written with no flag and read last.
        parcel.writeLong(paceOffset)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentProgress> {
        override fun createFromParcel(parcel: Parcel): AssessmentProgress {
            return AssessmentProgress(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AssessmentProgress?> {
            return arrayOfNulls(size)
        }
    }
}
