package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import io.reactivex.n_2

/**
 * Takes no parameters, so one shared object serves every call.
 */
internal object FetchMeLambda: Function1<GalmeNiaClient, n_2<NewUserResponse>> {
  override fun invoke(api: GalmeNiaClient): n_2<NewUserResponse> = api.me()
}
