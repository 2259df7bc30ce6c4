/*
 * Holds one subtitle track from the v3 response, with its language, url, path and display name,
 * and makes it Parcelable. The four nullable strings are written and read back in the same fixed
 * order. url and path are var, so they can be changed after parsing.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class SubtitlesItem(
    @field:JsonProperty("lang")
    val lang: String? = null,

    @field:JsonProperty("url")
    var url: String? = null,

    @field:JsonProperty("path")
    var path: String? = null,

    @field:JsonProperty("lang_display_name")
    val langDisplayName: String? = null
) : Parcelable {

    /**
     * Reads the strings in the order writeToParcel writes them: lang, url, path, langDisplayName.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Changing this order means changing the Parcel constructor as well, or the values come back
     * in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(lang)
            writeString(url)
            writeString(path)
            writeString(langDisplayName)
        }
    }


    companion object CREATOR : Parcelable.Creator<SubtitlesItem> {
        override fun createFromParcel(source: Parcel): SubtitlesItem {
            return SubtitlesItem(source)
        }

        override fun newArray(size: Int): Array<SubtitlesItem?> {
            return arrayOfNulls(size)
        }
    }
}
