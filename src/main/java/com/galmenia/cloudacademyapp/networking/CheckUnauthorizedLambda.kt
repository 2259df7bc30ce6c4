/*
 * Passes a Retrofit response through unchanged, except that a 401 status is thrown as an
 * HttpException carrying that response.
 */
package com.galmenia.cloudacademyapp.networking

import retrofit2.HttpException
import retrofit2.Response

internal object CheckUnauthorizedLambda : Function1<Response<Any>, Response<Any>> {
  override fun invoke(response: Response<Any>): Response<Any> {
    if (response.code() == 401) throw HttpException(response)
    return response
  }
}
