/*
 * Retrofit client that posts one event request as the body to the base URL's own path ("./") and
 * emits the decoded response as an RxJava Observable.
 */
package com.galmenia.cloudacademyapp.networking.clients

import com.galmenia.cloudacademyapp.networking.request.`object`.CAEventRequest
import com.galmenia.cloudacademyapp.networking.response.CAEventResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface CAEventClient {

  @POST("./")
  fun uploadEvent(@Body eventRequest: CAEventRequest): Observable< CAEventResponse >
}
