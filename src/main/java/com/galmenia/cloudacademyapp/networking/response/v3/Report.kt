/*
 * Carries one report record read from JSON by Jackson, with snake_case keys mapped to the
 * annotated properties and unknown keys ignored. It is passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must list the same ten fields in the same
 * order, with matching read and write calls.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.JvmField

@JsonIgnoreProperties(ignoreUnknown = true)
data class Report(
    @JsonProperty("entity_type")
    val entityType: String? = null,

    @JsonProperty("company_id")
    val companyId: String? = null,

    @JsonProperty("entity_session_id")
    val entitySessionId: String? = null,

    @JsonProperty("entity_id")
    val entityId: Int? = null,

    val scope: Any? = null,

    val context: String? = null,

    val comment: String? = null,

    val id: Int? = null,

    val user: Int? = null,

    @JsonProperty("report_category")
    val reportCategory: Int? = null
) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Report> = object : Parcelable.Creator<Report> {
            override fun createFromParcel(source: Parcel): Report = Report(source)
            override fun newArray(size: Int): Array<Report?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(entityType)
            writeString(companyId)
            writeString(entitySessionId)
            // Nullable Ints go through writeValue and readValue so that null is kept. Strings use
            // writeString and readString, which also keep null.
            writeValue(entityId)
            // scope may be of any type, but writeValue accepts only the types Parcel supports and
            // throws for anything else. It is read back with a plain readValue.
            writeValue(scope)
            writeString(context)
            writeString(comment)
            writeValue(id)
            writeValue(user)
            writeValue(reportCategory)
        }
    }

    constructor(source: Parcel) : this(
        entityType = source.readString(),
        companyId = source.readString(),
        entitySessionId = source.readString(),
        entityId = source.readValue(Int::class.java.classLoader) as Int?,
        scope = source.readValue(Any::class.java.classLoader),
        context = source.readString(),
        comment = source.readString(),
        id = source.readValue(Int::class.java.classLoader) as Int?,
        user = source.readValue(Int::class.java.classLoader) as Int?,
        reportCategory = source.readValue(Int::class.java.classLoader) as Int?
    )
}
