/*
 * Carries single sign-on provider details read from JSON and can be parcelled between Android
 * components.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * Fields bind to JSON keys by their exact names, and unknown keys are dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
class SSOProviderResponse (
    var company_domain: String? = null,
    var redirect_url: String? = null,
    var request_url: String? = null,
    var creationDate: Long = 0L
): Parcelable
