/*
 * Parcelable data class that pairs a parent read from the contextual_object_parent JSON key with
 * mutable completion and session fields.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContextualObject(
    @JsonProperty("contextual_object_parent")
    val contextualObjectParent: ContextualObjectParent,
    var isCompleted: Boolean = false,
    var sessionId:String? = null
) : Parcelable
