/*
 * Carries registration fields for the register call; Jackson writes userId as user_id, and source
 * defaults to mobile.
 */
package com.galmenia.cloudacademyapp.networking.request.`object`

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Parcelize
data class RegisterRequest (
    var fullname: String,
    var email: String,
    @JsonProperty(value = "user_id") var userId: String?,
    var password: String,
    val source: String = "mobile"
): Parcelable
