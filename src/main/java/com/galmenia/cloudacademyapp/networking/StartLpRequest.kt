/*
 * Calls startLP on the given client for courseRef, sending a JSON body that marks the call context
 * as mobile with zero progress and zero time spent.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

internal class StartLpRequest(
    private val courseRef: String
) : (GalmeNiaClient) -> Observable<ResponseBody> {

    override fun invoke(it: GalmeNiaClient): Observable<ResponseBody> =
        with(courseRef) {
            // with makes courseRef the receiver, so lpID = this passes courseRef; the body is
            // built anew on every invoke.
            it.startLP(
                lpID = this,
                requestBody = NetworkService.objectMapper.writeValueAsString(
                    hashMapOf<String, Any>(
                        "call_context" to "mobile",
                        "progress" to 0,
                        "time_spent" to 0
                    )
                ).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        }
}
