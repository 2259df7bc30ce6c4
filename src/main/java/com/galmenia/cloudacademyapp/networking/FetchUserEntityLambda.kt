/*
 * Holds a user id and an entity id and, when applied to a GalmeNiaClient, returns userEntityDetail
 * for that user and entity, in that order.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import io.reactivex.Observable

internal class FetchUserEntityLambda(
  private val userId: String,
  private val entityId: String
) : Function1<GalmeNiaClient, Observable<Entity>> {
  override fun invoke(api: GalmeNiaClient): Observable<Entity> = api.userEntityDetail(userId, entityId)
}
