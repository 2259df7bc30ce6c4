/*
 * Holds an action type and link read from v3 JSON, parcelable for Android.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.annotation.SuppressLint
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressLint("ParcelCreator")
@Parcelize
data class Action (
    @field:JsonProperty("action_type")
    val actionType: String? = null,
    @field:JsonProperty("link")
    val link: String? = null,
) : Parcelable
