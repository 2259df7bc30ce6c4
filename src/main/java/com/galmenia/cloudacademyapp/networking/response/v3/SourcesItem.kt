/*
 * Holds one media source entry that Jackson maps from the JSON keys src, type and quality,
 * ignoring any other keys. It also passes between Android components as a Parcelable, writing the
 * three strings in a fixed order that the private constructor reads back.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class SourcesItem(

    @field:JsonProperty("src")
    var src: String? = null,

    @field:JsonProperty("type")
    val type: String? = null,

    @field:JsonProperty("quality")
    val quality: String? = null
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them; changing either order alone
     * puts values into the wrong fields.
     */
    private constructor(parcel: Parcel) : this(
        src = parcel.readString(),
        type = parcel.readString(),
        quality = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(src)
        writeString(type)
        writeString(quality)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SourcesItem> {
            override fun createFromParcel(parcel: Parcel) = SourcesItem(parcel)

            override fun newArray(size: Int) = arrayOfNulls<SourcesItem>(size)
        }
    }
}
