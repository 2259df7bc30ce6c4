/*
 * Holds one progress record that Jackson builds from JSON and that Android can pass between
 * components as a Parcelable. Jackson fills each nullable property from its snake_case key.
 * writeToParcel flattens all 26 properties into a Parcel, and CREATOR rebuilds the object through
 * the Parcel constructor, which reads them back. Both sides must use the same order and the same
 * pairing of writeString with readString and writeValue with readValue, or every later field is
 * read out of step.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra JSON keys are skipped instead of failing the parse, and any key missing from the JSON
 * leaves its property at the null default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ProgressData
(
        @JsonProperty("failed_steps_count")
        val failedStepsCount: Any? = null,

        @JsonProperty("first_completed_date")
        val firstCompletedDate: Any? = null,

        @JsonProperty("progress_coverage")
        val progressCoverage: Double? = null,

        @JsonProperty("last_session_id")
        val lastSessionId: Int? = null,

        @JsonProperty("progress_completeness")
        var progressCompleteness: Double? = null,

        @JsonProperty("time_spent")
        val timeSpent: Int? = null,

        @JsonProperty("activities_count")
        val activitiesCount: Int? = null,

        @JsonProperty("first_completed_session_type")
        val firstCompletedSessionType: Any? = null,

        @JsonProperty("first_successful_date")
        val firstSuccessfulDate: Any? = null,

        @JsonProperty("id")
        val id: Int? = null,

        @JsonProperty("first_activity_date")
        val firstActivityDate: String? = null,

        @JsonProperty("successful_steps_count")
        val successfulStepsCount: Any? = null,

        @JsonProperty("completed_steps_count")
        val completedStepsCount: Int? = null,

        @JsonProperty("last_successful_date")
        val lastSuccessfulDate: Any? = null,

        @JsonProperty("last_activity_date")
        val lastActivityDate: String? = null,

        @JsonProperty("creation_date")
        val creationDate: String? = null,

        @JsonProperty("object_id")
        val objectId: String? = null,

        @JsonProperty("update_date")
        val updateDate: String? = null,

        @JsonProperty("last_activity_data")
        val lastActivityData: Any? = null,

        @JsonProperty("progress_successful")
        val progressSuccessful: Any? = null,

        @JsonProperty("entity_type")
        val entityType: String? = null,

        @JsonProperty("skipped_steps_count")
        val skippedStepsCount: Any? = null,

        @JsonProperty("first_completed_session_id")
        val firstCompletedSessionId: Any? = null,

        @JsonProperty("last_session_type")
        val lastSessionType: Int? = null,

        @JsonProperty("user")
        val user: Int? = null,

        @JsonProperty("account")
        val account: Int? = null

): Parcelable
{
    // Reads values strictly in declaration order, mirroring writeToParcel. readValue restores a
    // written null as null, so the nullable casts keep it. For example, a null
    // progressCompleteness is written as a null tag, read back as null, and cast to Double?
    // without error. The Any? fields come back as whatever runtime type was written.
    constructor(source: Parcel) : this(source.readValue(Any::class.java.classLoader),
            source.readValue(Any::class.java.classLoader),
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Any::class.java.classLoader),
            source.readValue(Any::class.java.classLoader),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readValue(Any::class.java.classLoader),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Any::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Any::class.java.classLoader),
            source.readValue(Any::class.java.classLoader),
            source.readString(),
            source.readValue(Any::class.java.classLoader),
            source.readValue(Any::class.java.classLoader),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?)

    // Returns 0 because no field is a file descriptor.
    override fun describeContents() = 0

    // The Any? fields hold whatever Jackson produced for their keys, so writeValue must support
    // that runtime type or it throws. progressCompleteness is the only var, so changing it also
    // changes this data class's equals and hashCode.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(failedStepsCount)
        writeValue(firstCompletedDate)
        writeValue(progressCoverage)
        writeValue(lastSessionId)
        writeValue(progressCompleteness)
        writeValue(timeSpent)
        writeValue(activitiesCount)
        writeValue(firstCompletedSessionType)
        writeValue(firstSuccessfulDate)
        writeValue(id)
        // Strings use writeString, and the constructor must read them with readString at the same
        // position.
        writeString(firstActivityDate)
        writeValue(successfulStepsCount)
        writeValue(completedStepsCount)
        writeValue(lastSuccessfulDate)
        writeString(lastActivityDate)
        writeString(creationDate)
        writeString(objectId)
        writeString(updateDate)
        writeValue(lastActivityData)
        writeValue(progressSuccessful)
        writeString(entityType)
        writeValue(skippedStepsCount)
        writeValue(firstCompletedSessionId)
        writeValue(lastSessionType)
        writeValue(user)
        writeValue(account)
    }

    // Any new property must be added at matching positions in writeToParcel and the Parcel
    // constructor.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgressData> = object : Parcelable.Creator<ProgressData> {
            override fun createFromParcel(source: Parcel): ProgressData = ProgressData(source)
            // Returns an empty array of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<ProgressData?> = arrayOfNulls(size)
        }
    }
}
