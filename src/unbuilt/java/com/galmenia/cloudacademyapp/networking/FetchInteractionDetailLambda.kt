package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import io.reactivex.n_2

internal class FetchInteractionDetailLambda(
  private val entityType: String,
  private val entityId: String
) : Function1<GalmeNiaClient, n_2<InteractionResponse>> {
  /**
   * Type and id are passed straight through, so any type string reaches the request.
   */
  override fun invoke(api: GalmeNiaClient): n_2<InteractionResponse> = api.entityInteractionDetail(entityType, entityId)
}
