/*
 * Holds one learning step read from JSON, which may nest child steps and a current step of the
 * same type, and writes it into an Android Parcel and back. writeToParcel and
 * Creator.createFromParcel must visit the fields in exactly the same order. Each nullable value
 * that is not a string is preceded by an int flag, 1 or 0, so the reader knows whether a value
 * follows. This keeps the recursion through steps and currentStep aligned.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys with no matching property are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CurrentStep(
    @field:JsonProperty("end_date") val endDate: String? = null,
    @field:JsonProperty("last_activity") var lastActivity: LastActivity? = null,
    @field:JsonProperty("id") val id: Int? = null,
    @field:JsonProperty("creation_date") val creationDate: String? = null,
    @field:JsonProperty("steps") val steps: List<CurrentStep?>? = null,
    @field:JsonProperty("is_completed") val isCompleted: Boolean? = null,
    @field:JsonProperty("entity") val entity: Entity? = null,
    @field:JsonProperty("entity_published_version_id") val entityPublishedVersionId: Int? = null,
    @field:JsonProperty("start_date") val startDate: String? = null,
    @field:JsonProperty("status") val status: String? = null,
    val statusEnum: SessionStatus = when (status) {
        "In Progress" -> SessionStatus.PROGRESS
        "Completed" -> SessionStatus.COMPLETED
        else -> SessionStatus.NONE
    },
    @field:JsonProperty("current_step") val currentStep: CurrentStep? = null
): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endDate)
        // lastActivity is a var, so Kotlin cannot smart-cast the property itself; copying it to a
        // local lets the null check hold for the call below.
        val lastActivity = this.lastActivity
        if (lastActivity != null) {
            parcel.writeInt(1)
            lastActivity.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        // A nullable Int takes two slots when present, the flag and then the value, and one slot,
        // 0, when null.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(creationDate)
        // Example: steps = [a, null] writes 1, 2, 1, a's own fields, then 0; null steps writes
        // just 0.
        if (steps != null) {
            parcel.writeInt(1)
            parcel.writeInt(steps.size)
            for (it in steps) {
                if (it != null) {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        if (isCompleted != null) {
            parcel.writeInt(1)
            // The Boolean is stored as an int after its presence flag, because the value itself is
            // also written with writeInt.
            parcel.writeInt(if (isCompleted) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (entity != null) {
            parcel.writeInt(1)
            entity.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (entityPublishedVersionId != null) {
            parcel.writeInt(1)
            parcel.writeInt(entityPublishedVersionId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(startDate)
        parcel.writeString(status)
        // The enum name is written separately from status and passed back on read, so the restored
        // statusEnum is not recomputed from status.
        parcel.writeString(statusEnum.name)
        if (currentStep != null) {
            parcel.writeInt(1)
            currentStep.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    // 0 means the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CurrentStep> {
        override fun createFromParcel(parcel: Parcel): CurrentStep {
            // Arguments are positional and read in write order. SessionStatus.valueOf relies on
            // the writer always storing a non-null enum name at that slot.
            return CurrentStep(
                parcel.readString(),
                if (parcel.readInt() != 0) LastActivity.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // The stored count sizes the list and fixes how many flag-and-element pairs
                    // follow.
                    val size = parcel.readInt()
                    val list = ArrayList<CurrentStep?>(size)
                    for (i in 0 until size) {
                        list.add(
                            if (parcel.readInt() != 0) {
                                // Nested steps are rebuilt recursively through the same creator.
                                CurrentStep.CREATOR.createFromParcel(
                                    parcel
                                )
                            } else {
                                null
                            }
                        )
                    }
                    list
                } else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) Entity.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                SessionStatus.valueOf(parcel.readString()!!),
                if (parcel.readInt() != 0) CurrentStep.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Needed for arrays of this type; the slots start as null.
         */
        override fun newArray(size: Int): Array<CurrentStep?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CurrentStep> = Creator()
    }
}
