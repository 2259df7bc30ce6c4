/*
 * Names the map keys that credential reads and writes exchange with JavaScript.
 */
package com.galmenia.cloudacademyapp

internal enum class CredentialKey(val value: String) {
    jwtToken("jwtToken"),
    refreshToken("refreshToken"),
    caUserSession("caUserSession")
}
