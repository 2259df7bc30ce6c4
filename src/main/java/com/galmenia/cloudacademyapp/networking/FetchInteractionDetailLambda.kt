/*
 * Holds an entity type and an entity id and, when applied to a GalmeNiaClient, returns its
 * entityInteractionDetail Observable for that pair.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import io.reactivex.Observable

internal class FetchInteractionDetailLambda(
  private val entityType: String,
  private val entityId: String
) : Function1<GalmeNiaClient, Observable<InteractionResponse>> {
  /**
   * Arguments go to the client in constructor order, type first and then id.
   */
  override fun invoke(api: GalmeNiaClient): Observable<InteractionResponse> = api.entityInteractionDetail(entityType, entityId)
}
