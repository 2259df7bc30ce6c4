/*
 * Pairs a non-null list of UserAction entries with an optional Account, both deserialized by
 * Jackson and parcelable.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class DefaultCompany(
    val actions: List<UserAction>,
    val account: Account?
) : Parcelable
