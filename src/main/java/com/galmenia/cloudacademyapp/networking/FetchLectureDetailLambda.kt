/*
 * Requests entity detail with the type fixed to the literal "lecture", so only the captured id
 * varies between instances.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import io.reactivex.Observable

internal class FetchLectureDetailLambda(
  private val lectureId: String
) : Function1<GalmeNiaClient, Observable<Entity>> {
  override fun invoke(api: GalmeNiaClient): Observable<Entity> = api.entityDetail("lecture", lectureId)
}
