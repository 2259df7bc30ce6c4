/*
 * Carries a knowledge graph node's integer id and title through an Android Parcel. writeToParcel
 * writes the id and then the title, and the private factory at the end reads them back in that
 * same order, so the two must stay in step.
 */
package com.galmenia.cloudacademyapp.labs.steps.models

import android.os.Parcel
import android.os.Parcelable

class KnowledgeGraphNode(
    val id : Int,
    val title : String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<KnowledgeGraphNode> {
        override fun createFromParcel(parcel: Parcel): KnowledgeGraphNode {
            return KnowledgeGraphNode(parcel)
        }

        override fun newArray(size: Int): Array<KnowledgeGraphNode?> {
            return arrayOfNulls(size)
        }
    }

}

/**
 * Rebuilds a node by reading an int and then a string, mirroring writeToParcel; !! throws if the
 * string comes back null.
 */
private fun KnowledgeGraphNode(parcel: Parcel) : KnowledgeGraphNode
        = KnowledgeGraphNode (
    parcel.readInt(),
    parcel.readString()!!
)
