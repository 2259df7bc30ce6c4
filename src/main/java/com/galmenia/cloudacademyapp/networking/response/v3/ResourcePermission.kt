/*
 * Pairs a policy string with its signature; both are required and non-null.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

data class ResourcePermission(
    val policy: String,
    val signature: String
)
