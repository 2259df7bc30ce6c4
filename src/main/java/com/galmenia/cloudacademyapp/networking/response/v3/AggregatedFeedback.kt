/*
 * Carries positive and negative feedback counts read from v3 JSON, parcelable for Android.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Both counts default to null, so a missing key reads as null, not zero.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class AggregatedFeedback(
    @field:JsonProperty("positive_counter")
    val positiveCounter: Int? = null,
    @field:JsonProperty("negative_counter")
    val negativeCounter: Int? = null,
) : Parcelable
