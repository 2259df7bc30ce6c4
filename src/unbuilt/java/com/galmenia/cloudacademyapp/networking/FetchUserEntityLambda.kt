package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import io.reactivex.n_2

internal class FetchUserEntityLambda(
  private val userId: String,
  private val entityId: String
) : Function1<GalmeNiaClient, n_2<Entity>> {
  /**
   * Argument order matters: user id first, then entity id, both strings.
   */
  override fun invoke(api: GalmeNiaClient): n_2<Entity> = api.userEntityDetail(userId, entityId)
}
