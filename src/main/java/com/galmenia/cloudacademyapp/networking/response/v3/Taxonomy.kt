/*
 * Holds the platform and tags of a v3 item and works out a colour resource for the platform.
 * Jackson fills platform and tags, and the colour defaults from the platform. Parcelling saves the
 * colour itself, so it is not worked out again on read.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.galmenia.cloudacademyapp.R
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Taxonomy(
        @field:JsonProperty("platform")
        val platform: String? = null,

        // Colour resource derived from the platform name
        val platformColorText: Int = when (platform?.lowercase()) {
            "devops" -> R.color.colorDevOps
            "google" -> R.color.colorGoogle
            "aws" -> R.color.colorAWS
            "azure" -> R.color.colorAzure
            else -> R.color.colorCloudComputing
        },

        @field:JsonProperty("tags")
        val tags: List<Any>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(platform)
        writeInt(platformColorText)
        writeList(tags)
    }

    // Passes the stored colour in directly, so the default above is skipped, and tags always come
    // back as a new ArrayList.
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            ArrayList<Any>().apply { source.readList(this, Any::class.java.classLoader) }
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Taxonomy> = object : Parcelable.Creator<Taxonomy> {
            override fun createFromParcel(source: Parcel): Taxonomy = Taxonomy(source)
            override fun newArray(size: Int): Array<Taxonomy?> = arrayOfNulls(size)
        }
    }
}
