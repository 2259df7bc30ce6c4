package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import io.reactivex.n_2

internal class LoginMagicTokenLambda(
  private val token: String
) : Function1<GalmeNiaClient, n_2<NewLoginResponse>> {
  /**
   * The token is passed through unchanged; no validation or trimming happens here.
   */
  override fun invoke(api: GalmeNiaClient): n_2<NewLoginResponse> = api.loginMagicToken(token)
}
