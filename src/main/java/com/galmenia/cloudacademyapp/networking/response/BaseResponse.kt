package com.galmenia.cloudacademyapp.networking.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Error answer of the API; msg is the server's message, read as a plain field from Java.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BaseResponse {
    @JvmField
    var msg: String? = null
}
