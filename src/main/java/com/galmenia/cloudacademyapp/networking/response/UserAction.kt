/*
 * Records one action's active state and optional reason, read from JSON and parcelable for
 * Android.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class UserAction(
    var action: String,
    var active: Boolean,
    var reason: String?
): Parcelable
