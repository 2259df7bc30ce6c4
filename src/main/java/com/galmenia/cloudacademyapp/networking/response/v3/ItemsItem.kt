/*
 * Models one card entry parsed from JSON by Jackson and passes it between Android components as a
 * Parcelable. Unknown JSON keys are ignored. Every mapped property defaults to null, so a missing
 * key leaves its field null. The parcel writer and the parcel constructor must list fields in the
 * same order. stripeTitle is set only in code and is not parcelled. The nested DiffUtil callback
 * lets a RecyclerView adapter match items by entity id and redraw them when any field differs.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import com.galmenia.cloudacademyapp.R
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
open class ItemsItem(
        @field:JsonProperty("badges") val badges: List<String>? = null,
        @field:JsonProperty("progress_data") val progressData: ProgressData? = null,
        @field:JsonProperty("position") val position: Int? = null,
        @field:JsonProperty("card_type") val cardType: String? = null,
        @field:JsonProperty("action") val action: Action? = null,
        @field:JsonProperty("content_data") val entity: Entity? = null,
        @field:JsonProperty("sub_type") val subType: String? = null,
        @field:JsonProperty("description") val description: String? = null,
        var stripeTitle: String? = null) : Parcelable {

    /**
     * Maps a badge label to a color resource. Matching is exact and case-sensitive, so both "new"
     * and an unknown label such as "Beta" give colorBadgeNew.
     */
    fun badgeColor(badge: String): Int {
        return when (badge) {
            "updated" -> R.color.colorBadgeUpdated
            "new" -> R.color.colorBadgeNew
            "beta" -> R.color.colorBadgeBeta
            "free" -> R.color.colorBadgeFree
            "outdated" -> R.color.colorBadgeOutdated
            else -> R.color.colorBadgeNew
        }
    }

    /**
     * Wraps a bare entity: position becomes 0 rather than null, and every other field is null.
     */
    constructor(entity: Entity?) : this(null, null, 0, null, null, entity, null, null, null)


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(badges)
        dest.writeParcelable(progressData, 0)
        // writeValue boxes the nullable Int so a null position survives the round trip. The parcel
        // constructor casts it back to Int?.
        dest.writeValue(position)
        dest.writeString(cardType)
        dest.writeParcelable(action, 0)
        dest.writeParcelable(entity, 0)
        dest.writeString(subType)
        dest.writeString(description)
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, since a mismatch would shift
     * every later value. Badges always come back as a non-null list, and stripeTitle stays null.
     */
    constructor(source: Parcel) : this(
            ArrayList<String>().apply { source.readList(this, String::class.java.classLoader) },
            source.readParcelable(ProgressData::class.java.classLoader),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readParcelable(Action::class.java.classLoader),
            source.readParcelable(Entity::class.java.classLoader),
            source.readString(),
            source.readString()
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which the Android framework looks up by
        // name to rebuild the object.
        @JvmField
        val CREATOR: Parcelable.Creator<ItemsItem> = object : Parcelable.Creator<ItemsItem> {
            override fun createFromParcel(source: Parcel): ItemsItem = ItemsItem(source)
            override fun newArray(size: Int): Array<ItemsItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Item identity compares only the entity id. Two items with no entity or compound id count as the
     * same item, and the content check also compares the other fields.
     */
    class DiffUtil : ItemCallback<ItemsItem>() {
        override fun areItemsTheSame(oldItem: ItemsItem, newItem: ItemsItem): Boolean {
            return (oldItem.entity?.compoundId?.entityId == newItem.entity?.compoundId?.entityId)
        }

        override fun areContentsTheSame(oldItem: ItemsItem, newItem: ItemsItem): Boolean {
            return (oldItem.entity?.compoundId?.entityId == newItem.entity?.compoundId?.entityId) &&
                    oldItem.badges == newItem.badges &&
                    oldItem.progressData == newItem.progressData &&
                    oldItem.position == newItem.position &&
                    oldItem.cardType == newItem.cardType &&
                    oldItem.action == newItem.action &&
                    oldItem.entity == newItem.entity &&
                    oldItem.subType == newItem.subType &&
                    oldItem.description == newItem.description &&
                    oldItem.stripeTitle == newItem.stripeTitle
        }
    }
}
