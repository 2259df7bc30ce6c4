/*
 * Holds one stripe of the v3 response, a titled, paged group of ItemsItem entries, read from JSON
 * by Jackson and passed between Android components as a Parcelable. Jackson fills the fields by
 * their JSON keys, and the StripeElement members expose the title, items and an id string.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, each
 * using the same null markers.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.galmenia.cloudacademyapp.models.StripeElement
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class StripesItem(

        @field:JsonProperty("offset")
        val offset: Int? = null,

        @field:JsonProperty("total_count")
        val totalCount: Int? = null,

        @field:JsonProperty("prefetch")
        val prefetch: Boolean? = null,

        @field:JsonProperty("count")
        val count: Int? = null,

        @field:JsonProperty("description")
        val description: String? = null,

        @field:JsonProperty("id")
        val id: Int? = null,

        @field:JsonProperty("title")
        override val title: String? = null,

        @field:JsonProperty("items")
        override var items: List<ItemsItem>? = null,


        @field:JsonProperty("dyn_type")
        val dynamicType: String? = null

) : Parcelable, StripeElement {

    /**
     * Built once from id when the object is created: an id of 42 gives "42", and a null id gives
     * an empty string.
     */
    override val stripeId: String = id?.toString() ?: ""

    /**
     * Reads the fields in the exact order writeToParcel writes them, so adding or moving a field
     * means changing both in step or later values are read from the wrong position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let {
                // A leading 0 means the value was null and nothing else was written for it, while
                // any other value means the real number follows.
                if (it == 0) null
                else parcel.readInt()
            },
            parcel.readInt().let {
                if (it == 0) null
                else parcel.readInt()
            },
            parcel.readInt().let {
                if (it == 0) null
                else parcel.readInt() != 0
            },
            parcel.readInt().let {
                if (it == 0) null
                else parcel.readInt()
            },
            parcel.readString(),
            parcel.readInt().let {
                if (it == 0) null
                else parcel.readInt()
            },
            parcel.readString(),
            parcel.readInt().let {
                // The list is stored as a presence flag, then its size, then that many
                // parcelables, so a list of 3 takes 1, 3 and then three entries.
                if (it != 0) {
                    parcel.readInt().let { size ->
                        List(size) {
                            // Uses this class's loader to find the ItemsItem type, and casts each
                            // entry read to ItemsItem.
                            parcel.readParcelable<ItemsItem>(
                                    StripesItem::class.java.classLoader
                            ) as ItemsItem
                        }
                    }
                } else null
            },
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Nullable numbers are written as a 1 and then the value, or as a single 0 when null, so
        // offset 5 becomes 1, 5.
        offset?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        totalCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // The Boolean gets its own presence flag so null can be told apart from false: true writes
        // 1, 1, false writes 1, 0 and null writes 0.
        prefetch?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        count?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(description)

        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(title)

        // An empty list still writes 1 and a size of 0, so it comes back as an empty list, not
        // null.
        items?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                parcel.writeParcelable(it, flags)
            }
        } ?: parcel.writeInt(0)

        parcel.writeString(dynamicType)

    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<StripesItem> {
        override fun createFromParcel(source: Parcel) = StripesItem(source)

        override fun newArray(size: Int) = arrayOfNulls<StripesItem>(size)
    }
}
