package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.n_2
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Deletes at whatever URL the payload carries; the payload is fixed at construction.
 */
internal class DeleteJobLambda(
  private val payload: SynchPayload
) : Function1<GalmeNiaClient, n_2<Response<ResponseBody>>> {
  override fun invoke(api: GalmeNiaClient): n_2<Response<ResponseBody>> = api.jobDeleteRequest(payload.url)
}
