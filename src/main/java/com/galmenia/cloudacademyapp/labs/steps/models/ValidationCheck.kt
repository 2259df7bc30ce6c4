/*
 * Models one validation check with an id, a title, a description, optional knowledge graph nodes
 * from the knowledge_graph_nodes field, and a mutable status. writeToParcel writes the scalars,
 * then a presence flag, a count and each node in turn, then the status name. The private factory
 * reads these back in exactly that order and hands each node to KnowledgeGraphNode's creator.
 */
package com.galmenia.cloudacademyapp.labs.steps.models

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

class ValidationCheck(
    val id: Int,
    val title: String,
    val description: String,
    @param:JsonProperty("knowledge_graph_nodes")
    val knowledgeGraphNodes: List<KnowledgeGraphNode>? = null,
    var status: Status = Status.NONE
) : Parcelable {

    enum class Status(
        @JsonValue
        val rawType: String) {
        SUCCESS("passed"),
        FAILED("failed"),
        RUNNING("running"),
        NONE("");
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(description)
        // A presence flag precedes the nullable list
        if (knowledgeGraphNodes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(knowledgeGraphNodes.size)
            knowledgeGraphNodes.forEach { it.writeToParcel(dest, flags) }
        }
        // The constant name is written rather than rawType, because the reader rebuilds it with
        // valueOf, which matches names such as SUCCESS and not passed.
        dest.writeString(status.name)
    }

    companion object CREATOR : Parcelable.Creator<ValidationCheck> {
        override fun createFromParcel(parcel: Parcel): ValidationCheck {
            return ValidationCheck(parcel)
        }

        override fun newArray(size: Int): Array<ValidationCheck?> {
            return arrayOfNulls(size)
        }
    }

}

private fun ValidationCheck(parcel: Parcel): ValidationCheck {
    return ValidationCheck(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        when (parcel.readInt()) {
            0 -> null
            else -> {
                // The count written before the nodes fixes how many node records are read. With a
                // count of 2, two id-and-title pairs are consumed before the status string.
                val size = parcel.readInt()
                (0 until size).map {
                    KnowledgeGraphNode.createFromParcel(parcel)
                }
            }
        },
        ValidationCheck.Status.valueOf(parcel.readString()!!)
    )
}
