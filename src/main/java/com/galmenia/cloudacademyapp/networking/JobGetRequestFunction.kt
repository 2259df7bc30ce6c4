/*
 * Binds a sync payload so a GET can be issued on any client later. Invoking it calls jobGetRequest
 * with the payload URL, which must be non-null, and returns that Observable.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

internal class JobGetRequestFunction(
    private val payload: SynchPayload
) : (GalmeNiaClient) -> Observable<Response<ResponseBody>> {
    override fun invoke(galmeNiaClient: GalmeNiaClient): Observable<Response<ResponseBody>> =
        galmeNiaClient.jobGetRequest(payload.url!!)
}
