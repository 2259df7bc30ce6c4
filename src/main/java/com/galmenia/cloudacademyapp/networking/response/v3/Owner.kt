/*
 * Parcelable holder for an owner's name, read by Jackson with unknown JSON keys ignored.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Owner(

	val name: String? = null
) : Parcelable
