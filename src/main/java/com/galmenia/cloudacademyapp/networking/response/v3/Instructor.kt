/*
 * Holds one instructor's profile decoded from JSON by Jackson, and carries it between Android
 * components as a Parcelable. Jackson fills the nullable properties from their snake_case keys and
 * skips keys it does not know. writeToParcel and the Parcel constructor handle the same fourteen
 * fields in one fixed order, and CREATOR uses that constructor to rebuild instances. getAvatar
 * picks which image link to show.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Instructor(
    @JsonProperty("image") val image: String? = null,
    @JsonProperty("image_url") val imageUrl: String? = null,
    @JsonProperty("short_description") val shortDescription: String? = null,
    @JsonProperty("role") val role: String? = null,
    @JsonProperty("blog_url") val blogUrl: String? = null,
    @JsonProperty("description") val description: String? = null,
    @JsonProperty("skills") val skills: List<String>? = null,
    @JsonProperty("stats") val stats: Stats? = null,
    @JsonProperty("name") val name: String? = null,
    @JsonProperty("id") val id: Int? = null,
    @JsonProperty("linkedin_url") val linkedinUrl: String? = null,
    @JsonProperty("twitter_url") val twitterUrl: String? = null,
    @JsonProperty("user") val user: Any? = null,
    @JsonProperty("slug") val slug: String? = null
) : Parcelable {

    // Prefers image, then imageUrl; null when both are empty.
    fun getAvatar(): String? =
        if (image.isNullOrEmpty())
            /**
             * Example: image = "" and imageUrl = "a.png" gives "a.png". Both null or empty gives
             * null, so callers never get back an empty string.
             */
            if (imageUrl.isNullOrEmpty()) null
            else imageUrl
        else
            image

    /**
     * Reads fields by position, in exactly the order writeToParcel writes them, so changing one
     * side alone shifts every later read. skills always becomes a new ArrayList, so it is non-null
     * after a round trip even if it was null when written.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        ArrayList<String>().apply { source.readList(this, String::class.java.classLoader) },
        source.readParcelable<Stats?>(Stats::class.java.classLoader),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readValue(Any::class.java.classLoader),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeString(imageUrl)
        dest.writeString(shortDescription)
        dest.writeString(role)
        dest.writeString(blogUrl)
        dest.writeString(description)
        dest.writeList(skills)
        // Passes no write flags to Stats. The constructor reads it back with readParcelable, using
        // the Stats class loader to find its creator.
        dest.writeParcelable(stats, 0)
        dest.writeString(name)
        // id and user go through writeValue, which stores a type tag so that readValue can give
        // back null as well as a value.
        dest.writeValue(id)
        dest.writeString(linkedinUrl)
        dest.writeString(twitterUrl)
        dest.writeValue(user)
        dest.writeString(slug)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Instructor> = object : Parcelable.Creator<Instructor> {
            override fun createFromParcel(source: Parcel): Instructor = Instructor(source)
            override fun newArray(size: Int): Array<Instructor?> = arrayOfNulls(size)
        }
    }
}
