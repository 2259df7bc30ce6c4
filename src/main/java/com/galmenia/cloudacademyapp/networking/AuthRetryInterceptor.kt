/*
 * Passes each request on, and when the first response is a 400 whose body names UNAUTHENTICATED,
 * gets a new token and resends the request with it exactly once; all other responses return
 * unchanged.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import app.config.Item
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import app.util.JsonConverter

class AuthRetryInterceptor : Interceptor {

    companion object

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        var response: Response = chain.proceed(request)
        if (response.priorResponse == null && !response.isSuccessful && response.code == 400) {
            // Buffers the whole body and reads a clone of the buffer, so the body stays readable
            // downstream when no retry happens; an empty body gives null.
            val item: Item? = response.body
                ?.source()
                ?.apply { request(Int.MAX_VALUE.toLong()) }
                ?.buffer
                ?.clone()
                ?.readUtf8()
                ?.takeIf { it.isNotEmpty() }
                ?.run { JsonConverter.fromJson(this, Item::class.java) }
            // A 400 whose body reports UNAUTHENTICATED is retried once with a refreshed token.
            if (item?.name == "UNAUTHENTICATED") {
                response.closeQuietly()
                val galmeNiaClient = NetworkService.instance
                // Blocks the OkHttp thread until the refresh emits, and a failed refresh throws
                // out of intercept.
                val authTokenUpdated: NewLoginResponse = galmeNiaClient.refreshToken()
                    .blockingFirst()
                val updatedRequest: Request = galmeNiaClient.addAuthHeaders(request, authTokenUpdated.token)
                response = chain.proceed(updatedRequest)
            }
        }
        return response
    }
}
