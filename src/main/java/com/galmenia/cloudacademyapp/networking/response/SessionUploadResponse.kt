package com.galmenia.cloudacademyapp.networking.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Answer to a session upload. Nothing in it is read; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SessionUploadResponse
