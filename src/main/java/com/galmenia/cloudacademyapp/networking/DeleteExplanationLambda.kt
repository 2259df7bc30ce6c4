/*
 * Holds one explanation id and, when applied to a GalmeNiaClient, returns that client's
 * deleteSavedExplanation Observable for the id, emitting the raw response body.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.Observable
import okhttp3.ResponseBody

internal class DeleteExplanationLambda(
  private val explanationId: Int
) : Function1<GalmeNiaClient, Observable<ResponseBody>> {
  override fun invoke(api: GalmeNiaClient): Observable<ResponseBody> = api.deleteSavedExplanation(explanationId)
}
