package com.galmenia.cloudacademyapp.login.ui

import app.error.ApiError
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse

/**
 * Outcome of a login started from a login fragment: loading, the login response, or an error.
 */
interface LoginCallback {
    fun onError(error: ApiError)
    fun onLoading()
    fun onSuccess(response: NewLoginResponse)
}
