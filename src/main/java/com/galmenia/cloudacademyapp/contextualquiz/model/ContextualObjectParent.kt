/*
 * Parcelable holder for a CompoundID read from the compound_id JSON key, so it can be parcelled
 * inside ContextualObject.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

import android.os.Parcelable
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
class ContextualObjectParent(
    @JsonProperty("compound_id")
    val compoundID: CompoundID
) : Parcelable
