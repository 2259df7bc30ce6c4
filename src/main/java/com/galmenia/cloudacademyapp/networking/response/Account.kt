/*
 * Immutable account record that Jackson reads from JSON and that Android components pass to each
 * other as a Parcelable.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON keys are ignored, and account_type fills the non-nullable accountType.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Account(
    val id: Int,
    val avatar: String?,
    val name: String?,
    val status: String?,
    @JsonProperty("account_type") val accountType: String
) : Parcelable
