/*
 * Holds a nullable actor_id and name parsed by Jackson, with property names matching the JSON keys
 * as written.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AccountResponse(
    var actor_id: String?,
    var name: String?,
) : Parcelable
