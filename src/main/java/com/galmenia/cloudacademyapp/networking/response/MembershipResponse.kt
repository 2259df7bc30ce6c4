/*
 * Joins an optional RoleResponse and an optional AccountResponse from JSON, drops unknown keys and
 * is parcelable.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class MembershipResponse(
    var role: RoleResponse?,
    var company_account: AccountResponse?
) : Parcelable
