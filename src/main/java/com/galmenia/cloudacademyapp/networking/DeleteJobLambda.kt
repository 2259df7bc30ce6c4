/*
 * Holds a synchronization payload and, when applied to a GalmeNiaClient, issues jobDeleteRequest
 * against the payload's url.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

internal class DeleteJobLambda(
  private val payload: SynchPayload
) : Function1<GalmeNiaClient, Observable<Response<ResponseBody>>> {
  /**
   * The payload's url must be set: a null url throws NullPointerException here, before the client
   * is called.
   */
  override fun invoke(api: GalmeNiaClient): Observable<Response<ResponseBody>> = api.jobDeleteRequest(payload.url!!)
}
