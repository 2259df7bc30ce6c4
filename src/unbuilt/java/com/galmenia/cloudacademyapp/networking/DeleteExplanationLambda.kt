package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.n_2
import okhttp3.ResponseBody

internal class DeleteExplanationLambda(
  private val explanationId: Int
) : Function1<GalmeNiaClient, n_2<ResponseBody>> {
  /**
   * Takes a numeric id, unlike the string ids used by the fetch lambdas.
   */
  override fun invoke(api: GalmeNiaClient): n_2<ResponseBody> = api.deleteSavedExplanation(explanationId)
}
