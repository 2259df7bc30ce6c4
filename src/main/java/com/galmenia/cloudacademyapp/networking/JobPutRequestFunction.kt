/*
 * Captures a sync payload and a request body for a later PUT. Invoking it passes both to the given
 * client's jobPutRequest and returns its Observable.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

internal class JobPutRequestFunction(
    private val payload: SynchPayload,
    private val body: RequestBody?
) : (GalmeNiaClient) -> Observable<Response<ResponseBody>> {
    /**
     * The body may be null at construction but must not be null at invocation, and neither may the
     * URL.
     */
    override fun invoke(galmeNiaClient: GalmeNiaClient): Observable<Response<ResponseBody>> =
        galmeNiaClient.jobPutRequest(payload.url!!, body!!)
}
