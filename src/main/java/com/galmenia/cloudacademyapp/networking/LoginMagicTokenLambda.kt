/*
 * Holds a login token and, when applied to a GalmeNiaClient, returns that client's loginMagicToken
 * Observable of NewLoginResponse.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import io.reactivex.Observable

internal class LoginMagicTokenLambda(
  private val token: String
) : Function1<GalmeNiaClient, Observable<NewLoginResponse>> {
  override fun invoke(api: GalmeNiaClient): Observable<NewLoginResponse> = api.loginMagicToken(token)
}
