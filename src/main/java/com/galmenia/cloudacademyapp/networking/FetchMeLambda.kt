/*
 * Stateless singleton mapping a GalmeNiaClient to its me() Observable; being an object, one shared
 * instance serves every call.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import io.reactivex.Observable

internal object FetchMeLambda: Function1<GalmeNiaClient, Observable<NewUserResponse>> {
  override fun invoke(api: GalmeNiaClient): Observable<NewUserResponse> = api.me()
}
